/*
 * Shows a short "unable to save image" toast, switching to the main dispatcher so the toast is
 * built and shown on the UI thread whatever context the caller uses.
 */
package com.draratix.android.sdk.utility

import android.content.Context
import android.widget.Toast

import com.draratix.android.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ToastNotifier : FailureToastHandler {

    override suspend fun showFailureToast(context: Context) {
        withContext(Dispatchers.Main) {
            Toast.makeText(
                context,
                context.getString(R.string.draratix_unable_to_save_image),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
