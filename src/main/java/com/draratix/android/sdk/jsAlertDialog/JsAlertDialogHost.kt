/*
 * Lets a dialog controller pause page activity without holding the web view itself.
 */
package com.draratix.android.sdk.jsAlertDialog

/**
 * Pauses the web view while a JS dialog is shown and resumes it after.
 */
interface JsAlertDialogHost {
    fun pauseWebView()

    fun resumeWebView()
}
