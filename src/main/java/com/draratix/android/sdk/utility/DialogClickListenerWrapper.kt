/*
 * The listener is released only through clearOnDetach, which hooks the dialog's decor view and
 * sets the listener to null when that window detaches.
 */
package com.draratix.android.sdk.utility

import android.app.Dialog
import android.content.DialogInterface
import android.view.ViewTreeObserver

/**
 * Forwards clicks to [listener] until the dialog's window detaches, then lets it go, so the
 * dialog does not keep what the listener holds.
 */
class DialogClickListenerWrapper(private var listener: DialogInterface.OnClickListener?) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Once the listener has been cleared, late clicks do nothing.
        listener?.onClick(dialog, which)
    }

    fun clearOnDetach(dialog: Dialog) {
        // If the dialog has no window or decor view at this point, no hook is added and the
        // listener is never cleared.
        dialog.window?.decorView?.viewTreeObserver?.addOnWindowAttachListener(
            object : ViewTreeObserver.OnWindowAttachListener {
                override fun onWindowAttached() {}

                override fun onWindowDetached() {
                    listener = null
                }
            })
    }
}
