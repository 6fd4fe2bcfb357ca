/*
 * Robolectric tests of the base view controller, driven through the example ad activity with a
 * Rhino engine running the core script. Each test starts from a fresh, resumed activity. Outcomes
 * are read from the core's console log, from the activity's seen list of tracker calls, and from
 * Robolectric shadows for started activities, dialogs and permissions.
 */
package com.draratix.android.sdk.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.draratix.android.R
import com.draratix.android.sdk.api.data.BaseAd
import com.draratix.android.sdk.example.ExampleAdActivity
import com.draratix.android.sdk.fullscreen.FullScreenEvent
import com.draratix.android.sdk.jsAlertDialog.JsAlertDialogController
import com.draratix.android.sdk.om.OpenMeasurementController
import com.draratix.android.sdk.webview.AdWebView
import com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DraraTixBaseViewControllerTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity, built through
     * resume.
     */
    private val run = Robolectric.buildActivity(ExampleAdActivity::class.java).setup()
    /**
     * Getters rather than stored values, so after run.recreate() they return the new activity and
     * its controller.
     */
    private val activity get() = run.get()
    private val controller get() = activity.controller
    private val looper = shadowOf(Looper.getMainLooper())

    /** The events the JS core was sent, as its console wrote them: "placement name data". */
    private fun published() = ShadowLog.getLogsForTag("DraraTixCore").map { it.msg.split(' ', limit = 2)[1] }

    private fun emit(vararg events: FullScreenEvent) {
        // tryEmit does not suspend; idling afterwards lets the collectors on the main looper act
        // before the test asserts.
        events.forEach { activity.events.tryEmit(it) }
        looper.idle()
    }

    @Suppress("DEPRECATION")
    private fun pressBack() {
        activity.onBackPressed()
        looper.idle()
    }

    /**
     * Records measurement calls as short strings in call order, so tests can assert the exact
     * sequence.
     */
    private val measurement = mutableListOf<String>()
    private val openMeasurement = object : OpenMeasurementController {
        override fun startSession(sessionData: String, webView: WebView) { measurement += "start $sessionData" }
        override fun endSession() { measurement += "end" }
        override fun addFriendlyObstruction(view: View, purpose: FriendlyObstructionPurpose, reason: String) {
            measurement += "add $purpose"
        }
        override fun removeFriendlyObstruction(view: View) { measurement += "remove" }
    }

    @Test
    fun startAttachesSessionParamsAndInitializesOrUpdatesTheWebView() {
        assertEquals(ExampleAdActivity.SESSION_PARAMS, controller.sessionData!!.sessionParams)
        assertSame(activity, controller.webView.containingActivity)
        // A fresh web view has not finished loading, so no script has been sent to it.
        assertNull(shadowOf(controller.webView.webView).lastEvaluatedJavascript)

        val readyWebView = AdWebView(activity, ExampleAdActivity.AD_URL)
        // Makes loadUrl run the client callbacks, so onPageFinished sets pageReady before the
        // controller sees the view.
        shadowOf(readyWebView.webView).performSuccessfulPageLoadClientCallbacks()
        readyWebView.webView.loadUrl(ExampleAdActivity.AD_URL)
        looper.idle()
        activity.newController(webView = readyWebView)
        // A ready page receives the new session params through a script instead of a new load.
        assertTrue(shadowOf(readyWebView.webView).lastEvaluatedJavascript.contains("'updateSessionParams'"))
    }

    @Test
    fun withoutSessionParamsTheAdExits() {
        // Destroying the placement in the core makes its session params null for the next
        // controller, which then tracks UNKNOWN and finishes.
        activity.jsEngine.evaluateJavascript("DraraTixCore.destroy('${ExampleAdActivity.PLACEMENT}')")
        activity.newController(baseAd = BaseAd("interstitial", false, null))
        looper.idle()

        assertTrue("trackEvent UNKNOWN" in activity.seen)
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun blackRootLayoutAndSizeChangesPublishedInDpOncePerSize() {
        val root = activity.findViewById<View>(R.id.draratix_root_layout)!!
        assertEquals(Color.BLACK, (root.background as ColorDrawable).color)

        // At xhdpi density 2, 200x100 px is 100x50 dp, which is the size the expected event
        // carries.
        root.layout(0, 0, 200, 100)
        controller.onGlobalLayout()
        // A second layout pass at an unchanged size must not publish again, hence the count of
        // exactly 1.
        controller.onGlobalLayout()
        looper.idle()
        assertEquals(1, published().count { it == """containerSizeChange {"width":100,"height":50}""" })
    }

    @Test
    fun lifecycleEventsArePublishedAndTracked() {
        run.pause().stop()
        looper.idle()

        assertTrue(published().containsAll(listOf("onResume null", """containerVisibleChange {"visible":true}""", "onPause null")))
        // An exact list, so any extra tracker call during resume, pause or stop fails the test.
        assertEquals(
            listOf("trackProgress INPROGRESS", "onAdStateChanged AdStateClosed", "trackProgress BACKGROUNDED"),
            activity.seen
        )
    }

    @Test
    fun destroyReportsTheResultAndCleansUpTheWebViewLater() {
        val cleaned = mutableListOf<String>()
        // Replaced to count calls; destroy must call cleanUp exactly once.
        controller.jsAlertDialogController = object : JsAlertDialogController {
            override fun cleanUp() { cleaned += "cleanUp" }
        }
        val adWebView = controller.webView
        run.pause().stop().destroy()
        looper.idle()

        assertTrue("onDestroy null" in published())
        assertTrue("onAdFinished false" in activity.seen)
        assertEquals(listOf("cleanUp"), cleaned)
        // The web view is still attached right after destroy, because its removal happens later.
        assertTrue(adWebView.parent != null)
        // Waits at most 50 rounds of a 10 ms sleep plus 100 ms of looper time for the removal.
        repeat(50) { if (adWebView.parent != null) { Thread.sleep(10); looper.idleFor(Duration.ofMillis(100)) } }
        assertNull(adWebView.parent)
        assertTrue(shadowOf(adWebView.webView).wasDestroyCalled())
        // Destroy also removed the placement from the core, so its session params are gone.
        assertNull(activity.jsEngine.evaluateJavascript("DraraTixCore.getSessionParams('${ExampleAdActivity.PLACEMENT}')"))
    }

    @Test
    fun backWalksHistoryAndDoesNothingWhenNotClosable() {
        // With history available, back steps back once in the web view instead of leaving.
        shadowOf(controller.webView.webView).setCanGoBack(true)
        pressBack()
        assertEquals(1, shadowOf(controller.webView.webView).goBackInvocations)

        shadowOf(controller.webView.webView).setCanGoBack(false)
        // With no history and the ad not closable, back neither finishes nor opens a dialog.
        pressBack()
        assertFalse(activity.isFinishing)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun exitAsksFirstAndTheConfirmButtonCloses() {
        // Closable with the dialog enabled, so back must ask before leaving.
        controller.setClosable(closable = true, disableDialog = false)
        pressBack()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Leave the ad?", shadowOf(dialog).message)
        assertFalse(activity.isFinishing)

        // Here the negative button is the one that confirms leaving.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        looper.idle()
        assertTrue("trackEvent CANCELLATION_DIALOG_OK" in activity.seen)
        assertTrue("onClose null" in published())
        assertTrue(controller.isClosed && activity.isFinishing)
    }

    @Test
    fun completedAdClosesAtOnceAndReportsTheResultOnce() {
        controller.payoutComplete = true
        controller.adCompleted = true
        pressBack()
        // Called after back has already closed the ad; the expected list shows the result is
        // reported only once.
        controller.completeAdPresentation()
        looper.idle()

        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(activity.isFinishing)
        // trackProgress entries are filtered out because their number depends on lifecycle steps.
        assertEquals(
            listOf("onAdStateChanged AdStateCompleted", "trackEvent BACK_PRESSED", "onPayoutComplete", "onAdFinished true"),
            activity.seen.filter { !it.startsWith("trackProgress") }
        )
    }

    @Test
    fun eventsFromTheJsCoreAreActedOn() {
        // Handled in order; the second SetRecoveryParamEvent targets another placement, so it
        // would overwrite the value if filtering failed.
        emit(
            FullScreenEvent.ShowPlatformBrowserEvent("https://ads.example.com/offer"),
            FullScreenEvent.ReloadCatalogFrameEvent("https://ads.example.com/catalog", "v1", true),
            FullScreenEvent.RequestCalendarEventEvent("https://ads.example.com/calendar", "v1"),
            FullScreenEvent.SetRecoveryParamEvent("recovery"),
            FullScreenEvent.SetRecoveryParamEvent("elsewhere", identifier = "other_placement"),
            FullScreenEvent.RequestPermissionsEvent(listOf(Manifest.permission.CAMERA), 7),
            FullScreenEvent.CatalogFrameReloadEvent("https://ads.example.com/frame")
        )

        // Drains every started activity, since several events may each start one.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.data }.toList()
        assertTrue(Uri.parse("https://ads.example.com/offer") in started)
        // org.json escapes slashes, hence the \/ sequences in the expected JSON.
        assertTrue(published().containsAll(listOf(
            "onPlatformBrowserShown null",
            """reloadCatalogFrameWithData {"actionUrl":"https:\/\/ads.example.com\/catalog","viewingId":"v1","checkForPendingOfferResponse":true}""",
            """checkPermissionForCalendarActivity {"actionUrl":"https:\/\/ads.example.com\/calendar","viewingId":"v1"}"""
        )))
        assertEquals("recovery", controller.recoveryParam)
        assertEquals(7, shadowOf(activity).lastRequestedPermission.requestCode)
        assertTrue(ShadowLog.getLogsForTag("DraraTix").any { it.msg.contains("params: catalog=1") })

        // CloseEvent carries no identifier, so it reaches this placement's collector and ends the
        // ad.
        emit(FullScreenEvent.CloseEvent)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun oneOverlayAtATimeUntilResume() {
        emit(FullScreenEvent.OpenOutsideApplicationEvent("https://ads.example.com/app"))
        emit(FullScreenEvent.CreateCalendarEventEvent("""{"summary":"Sale"}"""))
        assertEquals("https://ads.example.com/app", shadowOf(activity).nextStartedActivity.dataString)
        // The calendar request was dropped while the first overlay counted as presented.
        assertNull(shadowOf(activity).nextStartedActivity)

        // Pausing and resuming clears the presented flag, so the next overlay opens.
        run.pause().resume()
        emit(FullScreenEvent.CreateCalendarEventEvent("""{"summary":"Sale"}"""))
        val calendar = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, calendar.action)
        assertEquals("Sale", calendar.getStringExtra("title"))
    }

    @Test
    fun offerDialogEventDisablesTheDialogAndExitOrFinishEventsEndTheAd() {
        // With the dialog disabled, the exit event leaves at once and is tracked as CLOSE_BUTTON.
        emit(FullScreenEvent.ShowOfferDialogEvent(closable = true, disableDialog = true), FullScreenEvent.ExitAdExperienceEvent())
        assertTrue(controller.closable)
        assertTrue("trackEvent CLOSE_BUTTON" in activity.seen)
        assertTrue(activity.isFinishing)

        // A second activity checks FinishActivityEvent on its own event flow, apart from the first
        // activity, which has already finished.
        val other = Robolectric.buildActivity(ExampleAdActivity::class.java).setup().get()
        other.events.tryEmit(FullScreenEvent.FinishActivityEvent())
        looper.idle()
        assertTrue(other.isFinishing)
    }

    @Test
    fun customCloseIsAddedOnceAndRemoved() {
        val measured = activity.newController(openMeasurementController = openMeasurement).apply { setupLayout() }
        measured.adCompleted = true
        // Enabling twice must still add one view and one obstruction.
        measured.setCustomCloseEnabled(true)
        measured.setCustomCloseEnabled(true)
        val close = measured.container().findViewById<View>(R.id.draratix_custom_close)!!
        assertEquals(1, (0 until measured.container().childCount).count { measured.container().getChildAt(it) === close })
        assertEquals(listOf("add CLOSE_AD"), measurement)

        close.performClick()
        looper.idle()
        assertTrue("trackEvent NATIVE_CLOSE_BUTTON" in activity.seen)

        measured.setCustomCloseEnabled(false)
        assertNull(measured.container().findViewById(R.id.draratix_custom_close))
        // Disabling removes the view, and measurement must see the session end before the
        // obstruction is removed.
        assertEquals(listOf("add CLOSE_AD", "end", "remove"), measurement)
    }

    @Test
    fun stateSurvivesRecreation() {
        controller.payoutComplete = true
        controller.recoveryParam = "recovery"
        controller.thankYouUrl = "https://ads.example.com/thanks"
        controller.viewingId = "v1"
        // recreate destroys and rebuilds the activity, so these values must pass through saved
        // state.
        run.recreate()

        with(run.get().controller) {
            assertTrue(payoutComplete)
            assertEquals(listOf("recovery", "https://ads.example.com/thanks", "v1"), listOf(recoveryParam, thankYouUrl, viewingId))
        }
    }

    @Test
    fun connectivityPermissionsTrackingAndConfiguration() {
        // Losing and then regaining connectivity leaves the ad closable.
        controller.onConnectivityChanged(false)
        controller.onConnectivityChanged(true)
        assertTrue(controller.closable)
        controller.setClosable(closable = false, disableDialog = false)
        assertFalse(controller.closable)

        // Forwarded to the controller, which publishes the grant with the request code as
        // permissionId.
        activity.onRequestPermissionsResult(7, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        controller.onWindowOpenAttempt("https://ads.example.com/window")
        controller.startAdProgressTracking("v1")
        activity.newController(openMeasurementController = openMeasurement).startOmSession("om-data")
        // Scrolled down, so the final assertion shows the page is back at the top after the
        // configuration change.
        controller.webView.webView.scrollTo(0, 50)
        controller.onConfigurationChanged(Configuration())
        looper.idle()

        assertTrue(published().containsAll(listOf(
            """permissionResponse {"granted":true,"permissionId":7}""",
            """windowOpenAttemptWithData {"url":"https:\/\/ads.example.com\/window"}"""
        )))
        assertTrue("startTracking v1" in activity.seen)
        assertEquals(listOf("start om-data"), measurement)
        assertEquals(0, controller.webView.webView.scrollY)
    }
}
