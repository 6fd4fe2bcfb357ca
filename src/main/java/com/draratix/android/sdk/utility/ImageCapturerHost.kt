/*
 * Two steps: captureImage starts a picker from an activity, and onActivityResult, given that
 * activity's result and a publisher, handles what came back.
 */
package com.draratix.android.sdk.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.draratix.android.sdk.presentation.AdEventPublisher

/**
 * Hosts an image capture: starts it and hands its activity result on.
 */
interface ImageCapturerHost {
    fun captureImage(activity: Activity)

    suspend fun onActivityResult(
        context: Context,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        eventPublisher: AdEventPublisher
    )
}
