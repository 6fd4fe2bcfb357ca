/*
 * Tests which message ConnectionErrorDialog shows. With Robolectric's default connected network it
 * shows the display-error text, and with no active network it shows the no-internet text. The
 * tests also check that the negative button runs the action and that dismissing clears the showing
 * state.
 */
package com.draratix.android.sdk.utility

import android.app.Activity
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import com.draratix.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ConnectionErrorDialogTest {
    /**
     * JUnit creates a new test instance per method, so each test gets a fresh activity and dialog
     * helper.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val errorDialog = ConnectionErrorDialog()

    /**
     * Reads the most recently shown AlertDialog, which is the one the current test just opened.
     */
    private fun shownMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun displayErrorWhileConnectedAndTheButtonRunsTheAction() {
        var clicked = false
        errorDialog.showNoConnectionDialog(activity) { clicked = true }

        assertEquals(activity.getString(R.string.draratix_ad_display_error), shownMessage())
        assertTrue(errorDialog.isDialogShowing())
        // The test uses !! because dialog must be non-null once it is showing.
        errorDialog.dialog!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // AlertDialog buttons dismiss through a posted message, so the looper is idled before
        // isDialogShowing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(clicked)
        assertFalse(errorDialog.isDialogShowing())
    }

    @Test
    fun noInternetMessageWithoutConnectionAndDismiss() {
        // Clearing the active network info makes the connectivity manager report no connection,
        // which selects the no-internet message.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        errorDialog.showNoConnectionDialog(activity) {}

        assertEquals(activity.getString(R.string.draratix_no_internet_error_message), shownMessage())
        errorDialog.dismissDialog()
        assertFalse(errorDialog.isDialogShowing())
    }
}
