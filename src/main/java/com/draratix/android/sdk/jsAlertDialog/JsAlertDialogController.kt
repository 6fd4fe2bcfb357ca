/*
 * cleanUp lets the owner drop any open JS dialog when the ad goes away.
 */
package com.draratix.android.sdk.jsAlertDialog

/**
 * Owns the dialogs that the ad's JavaScript opens.
 */
interface JsAlertDialogController {
    fun cleanUp()
}
