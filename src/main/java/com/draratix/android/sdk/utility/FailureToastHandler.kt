/*
 * Suspends while it shows a failure toast in the given context.
 */
package com.draratix.android.sdk.utility

import android.content.Context

interface FailureToastHandler {
    suspend fun showFailureToast(context: Context)
}
