/*
 * Holds at most one dialog at a time and releases it when cleanUp is called.
 */
package com.draratix.android.sdk.jsAlertDialog

import android.app.Dialog

class JsAlertDialogControllerImpl(
    private val factory: JsAlertDialogFactory,
    private val host: JsAlertDialogHost,
    private val activityEventListener: ActivityEventListener
) : JsAlertDialogController {

    private var dialog: Dialog? = null

    /**
     * Dismisses and forgets the dialog held, if any.
     */
    override fun cleanUp() {
        dialog?.dismiss()
        // Cleared after dismissing, so a repeated cleanUp does nothing and no dialog stays
        // referenced.
        dialog = null
    }
}
