/*
 * Shows a no-connection dialog whose click runs the given action, and can report or dismiss that
 * dialog.
 */
package com.draratix.android.sdk.utility

import android.app.Activity

interface ErrorDialogPresenter {
    fun showNoConnectionDialog(activity: Activity, onClickAction: () -> Unit)

    fun isDialogShowing(): Boolean

    fun dismissDialog()
}
