/*
 * Hosts one full-screen ad controller inside an activity and forwards the activity's lifecycle to
 * it. onCreate loads the placement's session params into the JS engine, builds the controller,
 * attaches its web view and layout listener, registers it as a lifecycle observer and starts it
 * collecting. One anonymous object stands in for every app-supplied interface and records each
 * call into seen. The activity and the controller share the engine, the main scope and the events
 * flow, so whatever a test emits or loads reaches this controller.
 */
package com.draratix.android.sdk.example

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.draratix.android.R
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.analytics.AdProgressState
import com.draratix.android.sdk.analytics.AdProgressTracking
import com.draratix.android.sdk.analytics.AnalyticsEvent
import com.draratix.android.sdk.api.data.BaseAd
import com.draratix.android.sdk.api.data.OfferCancelAlert
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.coreEngine
import com.draratix.android.sdk.fullscreen.FullScreenEvent
import com.draratix.android.sdk.network.NetworkConnectionMonitor
import com.draratix.android.sdk.om.OpenMeasurementController
import com.draratix.android.sdk.powersavemode.PowerSaveMode
import com.draratix.android.sdk.presentation.ActivityResultListener
import com.draratix.android.sdk.presentation.AdState
import com.draratix.android.sdk.presentation.AdStateTracker
import com.draratix.android.sdk.utility.ConnectionErrorDialog
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webview.AdWebView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * An example host of the full-screen ad: it loads the JS core with the session params of one
 * placement, creates the controller with the project's own classes, and forwards its lifecycle.
 * The interfaces that an app hands in are small logging implementations that record what they are told.
 */
class ExampleAdActivity : AppCompatActivity() {

    /** What the handed-in listeners were told, in order. */
    val seen = mutableListOf<String>()

    /** The JS core's requests to the ad. */
    val events = MutableSharedFlow<FullScreenEvent>(extraBufferCapacity = 16)

    /**
     * One engine serves both the session-params call in onCreate and the controller, so the params
     * loaded there are in the engine the controller uses.
     */
    val jsEngine = coreEngine()
    /**
     * Main-thread scope handed to the controller and used by onActivityResult to run the
     * controller's handling.
     */
    private val scope = MainScope()
    /**
     * Assigned only in onCreate, so a forwarded callback that arrives before onCreate would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var controller: DraraTixBaseViewController

    /**
     * A single object implements all six interfaces, so every listener argument of the controller
     * reaches the same record function and the same seen list.
     */
    private val listeners = object : DraraTixBaseViewController.DraraTixBaseViewControllerListener,
        ActivityResultListener, AdProgressTracking, AdStateTracker, PowerSaveMode, NetworkConnectionMonitor {
        override fun onResult(value: Int) = record("onResult $value")
        override fun onPayoutComplete() = record("onPayoutComplete")
        override fun onAdFinished(completed: Boolean) = record("onAdFinished $completed")
        // These suspending overrides never actually suspend; they only record the call.
        override suspend fun trackEvent(event: AnalyticsEvent) = record("trackEvent $event")
        override suspend fun startTracking(viewingId: String) = record("startTracking $viewingId")
        override suspend fun trackProgress(state: AdProgressState) = record("trackProgress $state")
        // Records only the simple class name of the state, e.g. "onAdStateChanged" followed by the
        // name of the AdState subclass, not its contents.
        override fun onAdStateChanged(adState: AdState) = record("onAdStateChanged ${adState.javaClass.simpleName}")
        // Always reports the same status and records nothing.
        override fun getPresentationStatus() = "presenting"
    }

    /**
     * Appends to seen in call order and also logs the entry, so ExampleRun can print the list
     * after teardown.
     */
    private fun record(what: String) {
        seen += what
        DraraTixLog.d("listener: $what")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that the window is created with the AppCompat
        // no-action-bar theme.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        // Both constants are pasted into single-quoted JS string literals, so neither may contain
        // a quote or a backslash.
        jsEngine.evaluateJavascript("DraraTixCore.loadSessionParams('$PLACEMENT', '$SESSION_PARAMS')")

        // Only savedInstanceState is passed, so the defaults apply: a new AdWebView for AD_URL, an
        // interstitial BaseAd and no open measurement controller.
        controller = newController(savedInstanceState)
        // setupLayout runs before container() is used to add the web view with the controller's
        // own layout params.
        controller.setupLayout()
        controller.container().addView(controller.webView, controller.adViewLayoutParams())
        controller.container().viewTreeObserver.addOnGlobalLayoutListener(controller)
        lifecycle.addObserver(controller)
        // The controller is passed both as the receiver and as the first argument.
        controller.startCollecting(controller, PLACEMENT)
        // restoreState runs only when the activity is recreated, and only after collecting has
        // started.
        savedInstanceState?.let { controller.restoreState(it) }
    }

    /**
     * Each call builds a new anonymous subclass of the controller. Every call shares the
     * listeners, scope, engine and events flow. The default arguments let a test swap in its own
     * web view, ad or open measurement controller.
     */
    fun newController(
        savedInstanceState: Bundle? = null,
        webView: AdWebView = AdWebView(this, AD_URL),
        baseAd: BaseAd = BaseAd("interstitial", false, OfferCancelAlert("Leave the ad?", "Keep watching", "Leave")),
        openMeasurementController: OpenMeasurementController? = null
    ): DraraTixBaseViewController = object : DraraTixBaseViewController(
        activity = this@ExampleAdActivity,
        savedInstanceState = savedInstanceState,
        draraTixBaseViewControllerListener = listeners,
        activityResultListener = listeners,
        placementName = PLACEMENT,
        powerSaveMode = listeners,
        adProgressTracking = listeners,
        webView = webView,
        openMeasurementController = openMeasurementController,
        baseAd = baseAd,
        scope = scope,
        assert = ThreadAssert(),
        networkConnectionMonitor = listeners,
        internetConnectionDialog = ConnectionErrorDialog(),
        adStateTracker = listeners,
        jsEngine = jsEngine,
        fullScreenFlow = events,
        catalogFrameParams = CATALOG_FRAME_PARAMS
    ) {}

    override fun onResume() {
        super.onResume()
        // The controller resumes after the activity, but it pauses, stops and is destroyed before
        // the activity's own callbacks run.
        controller.onResume()
    }

    override fun onPause() {
        controller.onPause()
        super.onPause()
    }

    override fun onStop() {
        controller.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        controller.onDestroy()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = controller.onBackPressed()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes into the same bundle that onCreate later hands to newController and restoreState.
        controller.saveState(outState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This callback arrives only for changes that the activity declares it handles. For any
        // other change the activity is recreated, and state returns through the saved bundle.
        controller.onConfigurationChanged(newConfig)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked. An empty array, such as a cancelled request,
        // gives null, which is not PERMISSION_GRANTED, so it is reported as denied.
        controller.onPermissionResponse(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED, requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The controller's handling runs inside scope.launch, on a later main-thread turn rather
        // than within this callback.
        scope.launch { controller.onActivityResult(this@ExampleAdActivity, requestCode, resultCode, data, controller) }
    }

    companion object {
        /**
         * The same name is used for the session params, the controller's placementName and
         * startCollecting.
         */
        const val PLACEMENT = "interstitial_placement"
        const val AD_URL = "https://ads.example.com/fullscreen"
        const val SESSION_PARAMS = "c2Vzc2lvbj0x"
        const val CATALOG_FRAME_PARAMS = "Y2F0YWxvZz0x" // catalog=1
    }
}
