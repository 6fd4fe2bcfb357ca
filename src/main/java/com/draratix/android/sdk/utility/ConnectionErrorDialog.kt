/*
 * Shows a non-cancelable alert whose OK button dismisses it and then runs the caller's action. The
 * last dialog built is kept in a field so that isDialogShowing and dismissDialog can query or
 * close it later.
 */
package com.draratix.android.sdk.utility

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import com.draratix.android.R

internal class ConnectionErrorDialog : ErrorDialogPresenter {

    internal var dialog: AlertDialog? = null

    override fun showNoConnectionDialog(activity: Activity, onClickAction: () -> Unit) {
        val connectivityService = activity.getSystemService(Context.CONNECTIVITY_SERVICE)
            as ConnectivityManager
        val activeNetworkInfo = connectivityService.activeNetworkInfo
        // The wording depends on the network: with an active, connected network the problem is
        // reported as an ad display error, otherwise as no internet.
        val message = if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            activity.getString(R.string.draratix_ad_display_error)
        } else {
            activity.getString(R.string.draratix_no_internet_error_message)
        }

        val dialogClickListener = DialogClickListenerWrapper(
            DialogInterface.OnClickListener { dialog, _ ->
                if (this.dialog?.isShowing == true) {
                    dialog.dismiss()
                }
                dialog.dismiss()
                onClickAction()
            })

        val alertDialog = AlertDialog.Builder(activity)
            .setMessage(message)
            .setNegativeButton(activity.getString(android.R.string.ok), dialogClickListener)
            .setCancelable(false)
            .create()

        // Together with setCancelable(false), this leaves the button and dismissDialog as the only
        // ways to close the dialog.
        alertDialog.setCanceledOnTouchOutside(false)

        // A finishing activity gets no visible dialog, but the dialog is still stored below, so
        // isDialogShowing then reports false.
        if (!activity.isFinishing) {
            alertDialog.show()
        }

        dialogClickListener.clearOnDetach(alertDialog)
        this.dialog = alertDialog
    }

    override fun isDialogShowing() = dialog?.isShowing ?: false

    override fun dismissDialog() {
        dialog?.dismiss()
    }
}
