/*
 * Starts a system image picker and, when its result returns, reads the chosen image and publishes
 * it to the JS core. The activity must forward its onActivityResult here, or the second step never
 * happens.
 */
package com.draratix.android.sdk.overlay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Base64
import com.draratix.android.sdk.presentation.AdEventPublisher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageCapturerImpl : ImageCapturer {

    override fun captureImage(activity: Activity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * Publishes the picked image, Base64, as the event imageCaptured.
     */
    override suspend fun onActivityResult(
        context: Context,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        eventPublisher: AdEventPublisher
    ) {
        // Results for other request codes, and cancelled picks, are ignored.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) return
        val uri = intent?.data ?: return
        val image = withContext(Dispatchers.IO) {
            // openInputStream may return null, which ends the method without publishing; otherwise
            // the whole image is read into memory.
            context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        } ?: return
        // NO_WRAP keeps the Base64 on one line, with no newlines.
        eventPublisher.publishEventAsync("imageCaptured", mapOf("image" to Base64.encodeToString(image, Base64.NO_WRAP)))
    }

    companion object {
        private const val REQUEST_CODE = 0x1D1
    }
}
