/*
 * Hosts a full-screen ad inside an activity: it builds the root layout that holds the ad web view,
 * forwards activity lifecycle callbacks to the JavaScript side through the event publisher, and
 * turns each FullScreenEvent it receives into an action on the activity, overlay or web view. Most
 * interface members are delegated with Kotlin class delegation to collaborators passed to the
 * constructor. All coroutines run on the main dispatcher under a SupervisorJob that is a child of
 * the caller's scope job, and onDestroy cancels them once the web view has been torn down.
 * setupLayout must run before container() or adViewLayoutParams() is used, because both read
 * lateinit layout fields. Payout, recovery, thank-you and viewing values survive activity
 * recreation through saveState and restoreState.
 */
package com.draratix.android.sdk.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.draratix.android.R
import com.draratix.android.sdk.analytics.AdProgressState
import com.draratix.android.sdk.analytics.AdProgressTracking
import com.draratix.android.sdk.analytics.AnalyticsEvent
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.api.data.AdSessionData
import com.draratix.android.sdk.api.data.BaseAd
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.bus.EventListener
import com.draratix.android.sdk.bus.FilteredEventCollector
import com.draratix.android.sdk.bus.FilteredEventCollectorFactory
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.fullscreen.FullScreenEvent
import com.draratix.android.sdk.jsAlertDialog.ActivityEventListener
import com.draratix.android.sdk.jsAlertDialog.JsAlertDialogController
import com.draratix.android.sdk.jsAlertDialog.JsAlertDialogControllerImpl
import com.draratix.android.sdk.jsAlertDialog.JsAlertDialogFactory
import com.draratix.android.sdk.jsAlertDialog.JsAlertDialogHost
import com.draratix.android.sdk.model.SessionParamsEncoder
import com.draratix.android.sdk.mvp.LifecycleEventAdapter
import com.draratix.android.sdk.mvp.LifecycleEventAdapterImpl
import com.draratix.android.sdk.network.NetworkConnectionMonitor
import com.draratix.android.sdk.network.NetworkListener
import com.draratix.android.sdk.om.OpenMeasurementController
import com.draratix.android.sdk.overlay.DraraTixOverlay
import com.draratix.android.sdk.overlay.ImageCapturer
import com.draratix.android.sdk.overlay.ImageCapturerImpl
import com.draratix.android.sdk.overlay.OverlayView
import com.draratix.android.sdk.powersavemode.PowerSaveMode
import com.draratix.android.sdk.presentation.ActivityResultListener
import com.draratix.android.sdk.presentation.AdEventPublisher
import com.draratix.android.sdk.presentation.AdEventPublisherFactory
import com.draratix.android.sdk.presentation.AdState
import com.draratix.android.sdk.presentation.AdStateTracker
import com.draratix.android.sdk.utility.DialogClickListenerWrapper
import com.draratix.android.sdk.utility.ErrorDialogPresenter
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.ImageCapturerHost
import com.draratix.android.sdk.utility.ViewSizeUtils
import com.draratix.android.sdk.webview.AdWebView
import com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose
import kotlin.coroutines.CoroutineContext
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * parentJob defaults to the Job of the given scope, and job becomes a SupervisorJob under it, so
 * cancelling the caller's scope also cancels this controller's coroutines, while one failing child
 * does not cancel its siblings. The default eventPublisher captures placementName as it is at
 * construction, so later changes to placementName do not reach it. Several delegated members are
 * overridden again further down and forward to the same objects.
 */
abstract class DraraTixBaseViewController(
    val activity: AppCompatActivity,
    val savedInstanceState: Bundle?,
    val draraTixBaseViewControllerListener: DraraTixBaseViewControllerListener,
    val activityResultListener: ActivityResultListener,
    var placementName: String,
    val powerSaveMode: PowerSaveMode,
    val adProgressTracking: AdProgressTracking,
    val webView: AdWebView,
    val openMeasurementController: OpenMeasurementController?,
    val baseAd: BaseAd,
    scope: CoroutineScope,
    val assert: ThreadAssert,
    val networkConnectionMonitor: NetworkConnectionMonitor,
    val internetConnectionDialog: ErrorDialogPresenter,
    parentJob: Job? = scope.coroutineContext[Job],
    val job: Job = SupervisorJob(parentJob),
    val adStateTracker: AdStateTracker,
    jsEngine: JsEngine,
    fullScreenFlow: SharedFlow<FullScreenEvent>,
    private val eventPublisher: AdEventPublisher = AdEventPublisherFactory.create(jsEngine, placementName),
    private val lifecycleEventAdapter: LifecycleEventAdapter = LifecycleEventAdapterImpl(eventPublisher, scope),
    private val filteredCollector: FilteredEventCollector<FullScreenEvent> = FilteredEventCollectorFactory.create(fullScreenFlow, scope),
    private val draraTixOverlay: DraraTixOverlay = OverlayView(activity, enabled = true),
    val catalogFrameParams: String,
    private val imageCapturer: ImageCapturer = ImageCapturerImpl()
) : CoroutineScope,
    ViewTreeObserver.OnGlobalLayoutListener,
    LifecycleObserver,
    ActivityEventListener,
    JsAlertDialogHost,
    ErrorDialogPresenter by internetConnectionDialog,
    NetworkListener,
    AdStateTracker by adStateTracker,
    AdEventPublisher by eventPublisher,
    LifecycleEventAdapter by lifecycleEventAdapter,
    FilteredEventCollector<FullScreenEvent> by filteredCollector,
    EventListener<FullScreenEvent>,
    DraraTixOverlay by draraTixOverlay,
    ImageCapturerHost,
    ImageCapturer by imageCapturer {

    // Set from SetRecoveryParamEvent, and kept across activity recreation by saveState and
    // restoreState.
    var recoveryParam: String? = null
    // When true at the time completeAdPresentation runs, onPayoutComplete is reported before
    // onAdFinished.
    var payoutComplete: Boolean = false
    var thankYouUrl: String? = null
    var viewingId: String? = null
    // Set only by closeAd; finishing the activity through FinishActivityEvent or CloseEvent leaves
    // it false.
    var isClosed = false
    // Holds the most recent offer-cancel dialog built by exitAdExperience, so onDestroy can
    // dismiss it.
    var cancelDialog: AlertDialog? = null
    // Once set to true by setClosable, it never goes back to false, and exitAdExperience then
    // closes without asking the user.
    var closeDialogDisabled = false
    // Guards completeAdPresentation so the result is reported to activityResultListener at most
    // once.
    var stateHandled = false

    var sessionData: AdSessionData? = null

    // Both lateinit fields are assigned only in setupLayout, and reading them earlier throws
    // UninitializedPropertyAccessException. onGlobalLayout, onDestroy's teardown and
    // setCustomCloseEnabled all depend on them through container().
    lateinit var layout: RelativeLayout
    lateinit var adViewLayout: RelativeLayout.LayoutParams

    // Receives this controller in two roles, as the dialog host and as the activity event
    // listener. It is cleaned up by clearJSAlertDialog on ON_DESTROY.
    var jsAlertDialogController: JsAlertDialogController = JsAlertDialogControllerImpl(JsAlertDialogFactory(), this, this)

    @CallSuper
    open fun restoreState(savedInstanceState: Bundle) {
        // Keys missing from the bundle yield false or null, following Bundle defaults. Overrides
        // must call super, as required by @CallSuper.
        payoutComplete = savedInstanceState.getBoolean(SavedInstanceState.DRARATIX_PAYOUT_COMPLETE)
        recoveryParam = savedInstanceState.getString(SavedInstanceState.DRARATIX_RECOVERY_PARAM)
        thankYouUrl = savedInstanceState.getString(SavedInstanceState.DRARATIX_THANK_YOU_URL)
        viewingId = savedInstanceState.getString(SavedInstanceState.DRARATIX_VIEWING_ID)
    }

    @CallSuper
    open fun saveState(outState: Bundle) {
        // Writes the same four keys that restoreState reads, so the two methods must change
        // together.
        outState.putBoolean(SavedInstanceState.DRARATIX_PAYOUT_COMPLETE, payoutComplete)
        outState.putString(SavedInstanceState.DRARATIX_RECOVERY_PARAM, recoveryParam)
        outState.putString(SavedInstanceState.DRARATIX_THANK_YOU_URL, thankYouUrl)
        outState.putString(SavedInstanceState.DRARATIX_VIEWING_ID, viewingId)
    }

    // Assigning true moves adState to AdStateCompleted, while assigning false leaves adState as it
    // is. The callback fires on every assignment, so assigning true twice reports Completed twice.
    // The value also decides whether exitAdExperience and onBackPressed can close the ad without
    // the dialog.
    var adCompleted by Delegates.observable(false) { _, _, newValue ->
        if (newValue) {
            this.adState = AdState.AdStateCompleted
        }
    }

    // Only assignments reach the tracker; the initial AdStateNone is never reported.
    var adState by Delegates.observable<AdState>(AdState.AdStateNone) { _, _, newValue ->
        adStateTracker.onAdStateChanged(newValue)
    }

    // Every launch in this class runs on the main thread under job, so cancelling job or its
    // children stops that work.
    override val coroutineContext: CoroutineContext =
        job + Dispatchers.Main + CoroutineName("DraraTixBaseViewController")

    // Property initializers and init blocks run in text order, so lastHeight, lastWidth and
    // closable, declared below, are not yet set while this block runs.
    init {
        val sessionParams = getSessionParams()
        if (sessionParams == null) {
            // launch on Dispatchers.Main is dispatched, not run inline, so the exit happens after
            // the constructor returns. It can still show the cancel dialog if the ad defines
            // offerCancelAlert.
            launch { exitAdExperience(AnalyticsEvent.UNKNOWN) }
        } else {
            attachSessionParams(this, sessionParams)
            webView.containingActivity = activity

            // A web view whose page is already loaded only gets the new params; otherwise it is
            // fully initialized with the placement and ad format.
            if (webView.pageReady) {
                webView.updateSessionParams(sessionParams)
            } else {
                webView.initialize(this.placementName, sessionParams, baseAd.adFormat)
            }
        }
    }

    // The -1 sentinels never match a real size, so the first onGlobalLayout always publishes
    // containerSizeChange.
    var lastHeight = -1
    var lastWidth = -1

    // Order matters here: stop collecting events so no new FullScreenEvent arrives, dismiss both
    // dialogs, queue the result report, and only then start the asynchronous teardown.
    @CallSuper
    open fun onDestroy() {
        publishLifecycleEvent("onDestroy")
        filteredCollector.stopCollecting()

        cancelDialog?.dismiss()

        internetConnectionDialog.dismissDialog()

        // Because of the stateHandled guard, a result already reported earlier is not reported
        // again.
        completeAdPresentation()

        launch {
            eventPublisher.destroy()

            // Coroutines launched earlier on this job, such as the result report or an onClose
            // publish, get this one-second window to run before cancelChildren stops whatever is
            // still pending.
            delay(WEB_VIEW_DESTROY_DELAY_MS)

            // removeView runs only if the web view is still attached, and container() requires
            // that setupLayout has run.
            if (webView.parent != null) {
                container().removeView(webView)
            }
            webView.cleanup()

            // Only the children are cancelled, this teardown coroutine among them; job itself
            // stays active.
            job.cancelChildren()
        }
    }

    /*
     * Delay before the web view is removed from the view hierarchy and cleaned up on destroy.
     */
    companion object {
        private const val WEB_VIEW_DESTROY_DELAY_MS = 1000L
    }

    /**
     * Reports the ad result to the activity result listener, only once.
     */
    fun completeAdPresentation() {
        // The check and the flag update happen in the same main-thread coroutine, so two queued
        // calls report once: the first one reports and the second sees stateHandled set to true.
        // adCompleted is read when the coroutine runs, not when the method is called.
        launch {
            if (stateHandled) {
                return@launch
            }

            if (payoutComplete) {
                activityResultListener.onPayoutComplete()
            }

            activityResultListener.onAdFinished(adCompleted)
            stateHandled = true
        }
    }

    @CallSuper
    open fun onResume() {
        // Each resume tells the JavaScript side that the container is visible and marks the
        // overlay as not presented.
        publishLifecycleEvent("onResume")
        launch {
            eventPublisher.publishEvent(
                "containerVisibleChange", mapOf("visible" to true)
            )
        }
        draraTixOverlay.setOverlayPresented(false)
    }

    @CallSuper
    open fun onStop() {
        // Every stop assigns AdStateClosed, even if the activity is later resumed; nothing in this
        // class moves the state back on resume.
        markAdClosed()
    }

    @CallSuper
    open fun onPause() {
        publishLifecycleEvent("onPause")
    }

    @Suppress("DEPRECATION")
    @CallSuper
    open fun setupLayout() {
        // Replaces the activity's whole content with a black RelativeLayout that matches the
        // parent size. The same params object is returned later by adViewLayoutParams().
        assert.runningOnMainThread()

        this.layout = RelativeLayout(activity)
        layout.id = R.id.draratix_root_layout
        layout.setBackgroundColor(Color.BLACK)
        this.adViewLayout =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        adViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT)
        activity.setContentView(layout, adViewLayout)
    }

    open fun markAdClosed() {
        adState = AdState.AdStateClosed
    }

    // Forwards to imageCapturer with the publisher passed in as a parameter, which shadows the
    // eventPublisher field inside this call.
    override suspend fun onActivityResult(
        context: Context,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        eventPublisher: AdEventPublisher
    ) = imageCapturer.onActivityResult(context, requestCode, resultCode, intent, eventPublisher)

    /**
     * Exits the ad experience. When the ad is not completed and a cancel alert is available,
     * the user is asked to confirm before the ad is closed.
     * @param event AnalyticsEvent to track. Should originate from calling method.
     */
    suspend fun exitAdExperience(event: AnalyticsEvent) = withContext(Dispatchers.Main) {
        // withContext(Main) lets callers on any dispatcher reach the dialog and closeAd, which
        // asserts the main thread.
        DraraTixLog.d("exitAdExperience: $event")
        // The ad closes directly if it is completed, if it has no offerCancelAlert, or if
        // setClosable disabled the dialog. For example, with adCompleted false, an alert present
        // and the dialog not disabled, the dialog is shown.
        if (adCompleted || baseAd.offerCancelAlert == null || closeDialogDisabled) {
            DraraTixLog.d("Finishing ad experience without dialog")
            // The caller's event is tracked only on this direct path. The dialog path tracks
            // CANCELLATION_DIALOG_OK when the user confirms, and tracks nothing if the user keeps
            // watching.
            adProgressTracking.trackEvent(event)
            closeAd()
        } else {
            DraraTixLog.d("Displaying offerCancelAlertDialog")
            // This listener is attached only to the negative button, which closes the ad. The
            // positive button has a null listener, so it just dismisses the dialog.
            val dialogClickListener = DialogInterface.OnClickListener { dialog, _ ->
                if (cancelDialog?.isShowing == true) {
                    dialog.dismiss()
                }

                // The click callback runs outside any coroutine, so the controller's main-thread
                // scope is used to track the event and call closeAd.
                this@DraraTixBaseViewController.launch {
                    adProgressTracking.trackEvent(AnalyticsEvent.CANCELLATION_DIALOG_OK)
                    closeAd()
                }
            }
            val clickWrapper = DialogClickListenerWrapper(dialogClickListener)

            // This branch is reached only when offerCancelAlert was non-null in the check above,
            // and its message and both button texts are read from it.
            val alertDialog = AlertDialog.Builder(activity)
                .setMessage(baseAd.offerCancelAlert!!.message)
                .setNegativeButton(baseAd.offerCancelAlert!!.negativeButtonText, clickWrapper)
                .setPositiveButton(baseAd.offerCancelAlert!!.positiveButtonText, null)
                .setCancelable(true)
                .setOnCancelListener { it.dismiss() }
                .create()

            // A tap outside the dialog or the back key cancels it, and the cancel listener only
            // dismisses, so the ad keeps running.
            alertDialog.setCanceledOnTouchOutside(true)

            // When the activity is finishing, the dialog is built but not shown; it is still
            // stored in cancelDialog.
            if (!activity.isFinishing) {
                DraraTixLog.d("Displaying offerCancelAlertDialog")
                alertDialog.show()
            } else {
                DraraTixLog.d("Not displaying offerCancelAlertDialog because activity is finishing")
            }

            clickWrapper.clearOnDetach(alertDialog)

            // Each call builds a new dialog and replaces the earlier reference.
            cancelDialog = alertDialog
        }
    }

    override fun captureImage(activity: Activity) = imageCapturer.captureImage(activity)

    /**
     * Keys of the values saved to and restored from the saved instance state.
     */
    private object SavedInstanceState {
        const val DRARATIX_PAYOUT_COMPLETE = "payout_complete"
        const val DRARATIX_RECOVERY_PARAM = "recovery_param"
        const val DRARATIX_THANK_YOU_URL = "thank_you_url"
        const val DRARATIX_VIEWING_ID = "viewing_id"
    }

    // Empty hook for subclasses; PermissionRequestEvent is routed here.
    open fun onWebMessage(message: String, code: Int, url: String) {}

    // Passes the permission result to the JavaScript side as permissionResponse, with the granted
    // flag and the permission id.
    override fun onPermissionResponse(granted: Boolean, permissionId: Int) {
        DraraTixLog.d("onPermissionResponse - $permissionId")
        launch {
            eventPublisher.publishEvent(
                "permissionResponse",
                mapOf(
                    "granted" to granted,
                    "permissionId" to permissionId
                )
            )
        }
    }

    open fun onWebTrafficJson(webTrafficJsonString: String) {}

    // Starts from baseAd.closable once init has run, is changed by setClosable and by lost
    // connectivity, and is read by onBackPressed.
    var closable = baseAd.closable

    // disableDialog can only switch the dialog off. For example, setClosable(true, true) followed
    // by setClosable(false, false) leaves closable false and the dialog still disabled.
    open fun setClosable(closable: Boolean, disableDialog: Boolean) {
        DraraTixLog.d("setClosable $closable disableDialog $disableDialog")
        if (disableDialog) {
            closeDialogDisabled = true
        }

        this.closable = closable
    }

    override fun publishLifecycleEvent(event: String) = lifecycleEventAdapter.publishLifecycleEvent(event)

    // Losing the connection makes the ad closable so the user can leave with back; getting the
    // connection back does not undo this.
    override fun onConnectivityChanged(connected: Boolean) {
        if (!connected) {
            DraraTixLog.d("No internet connection detected.")
            closable = true
        }
    }

    /**
     * Makes sure to clean JsAlertDialogController as per lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clearJSAlertDialog() {
        // Runs when a lifecycle this observer has been added to reaches ON_DESTROY.
        jsAlertDialogController.cleanUp()
    }

    open fun onShowBrowserRequest(url: String) {} // should be implemented by the subclass

    open fun onOutsideAppRequest(url: String) {}

    // Tracking starts asynchronously on the main scope, keyed by the given viewing id.
    fun startAdProgressTracking(viewingId: String) {
        launch { adProgressTracking.startTracking(viewingId) }
    }

    // Does nothing when there is no openMeasurementController. Otherwise the session is started on
    // the inner WebView of the ad web view.
    @CallSuper
    open fun startOmSession(sessionData: String) {
        launch {
            DraraTixLog.d("startOMSession")
            openMeasurementController?.startSession(sessionData, webView.webView)
        }
    }

    // Reports the requested URL to the JavaScript side as windowOpenAttemptWithData.
    fun onWindowOpenAttempt(url: String) {
        launch {
            eventPublisher.publishEvent("windowOpenAttemptWithData", mapOf("url" to url))
        }
    }

    override fun getSessionParams(): String? = eventPublisher.getSessionParams()

    @RetainMethodSignature
    override fun getPresentationStatus() = adStateTracker.getPresentationStatus()

    override fun isDialogShowing() = internetConnectionDialog.isDialogShowing()

    // These explicit overrides forward to the same objects the class already delegates to.
    override fun startCollecting(eventListener: EventListener<FullScreenEvent>, identifier: String?) =
        filteredCollector.startCollecting(eventListener, identifier)

    override fun stopCollecting() = filteredCollector.stopCollecting()

    override fun onAdStateChanged(adState: AdState) = adStateTracker.onAdStateChanged(adState)

    // Dispatches each collected event. Events that only inform the JavaScript side publish from
    // launched coroutines, so handling returns at once.
    override fun onEvent(event: FullScreenEvent) {
        when (event) {
            is FullScreenEvent.ShowDraraTixBrowserEvent -> showDraraTixBrowser(
                placementName = placementName,
                baseAdId = event.baseAdId
            )
            is FullScreenEvent.ShowPlatformBrowserEvent -> {
                // After the platform browser is shown, the JavaScript side is told with
                // onPlatformBrowserShown.
                showPlatformBrowser(event.url)
                launch { eventPublisher.publishEvent("onPlatformBrowserShown") }
            }
            is FullScreenEvent.OpenOutsideApplicationEvent -> openOutsideApplication(event.url)
            is FullScreenEvent.FinishActivityEvent -> activity.finish()
            is FullScreenEvent.ExitAdExperienceEvent -> launch { exitAdExperience(AnalyticsEvent.CLOSE_BUTTON) }
            is FullScreenEvent.ShowOfferDialogEvent -> setClosable(event.closable, event.disableDialog)
            is FullScreenEvent.ReloadCatalogFrameEvent -> launch {
                eventPublisher.publishEvent(
                    "reloadCatalogFrameWithData",
                    mapOf(
                        "actionUrl" to event.actionUrl,
                        "viewingId" to event.viewingId,
                        "checkForPendingOfferResponse" to event.checkForPendingOfferResponse
                    )
                )
            }
            is FullScreenEvent.CreateCalendarEventEvent -> createCalendarEvent(event.data)
            is FullScreenEvent.RequestCalendarEventEvent -> launch {
                eventPublisher.publishEvent(
                    "checkPermissionForCalendarActivity",
                    mapOf(
                        "actionUrl" to event.actionUrl,
                        "viewingId" to event.viewingId
                    )
                )
            }
            is FullScreenEvent.ShowBrowserRequestEvent -> onShowBrowserRequest(event.url)
            is FullScreenEvent.OutsideAppRequestEvent -> onOutsideAppRequest(event.url)
            is FullScreenEvent.PermissionRequestEvent -> onWebMessage(event.message, event.code, event.url)
            is FullScreenEvent.RequestPermissionsEvent -> ActivityCompat.requestPermissions(
                activity,
                event.permissions.toTypedArray(),
                event.requestCode
            )
            is FullScreenEvent.SetRecoveryParamEvent -> {
                recoveryParam = event.recoveryParam
            }
            is FullScreenEvent.CatalogFrameReloadEvent -> {
                val url = event.url
                // catalogFrameParams is decoded again on every reload event and then sent as the
                // UTF-8 body of a POST to the event's URL.
                val decodedData = SessionParamsEncoder.decode(catalogFrameParams)
                DraraTixLog.d(
                    """
                      catalogFrameReload
                        url: $url
                        params: $decodedData
                      """.trimIndent()
                )

                webView.postUrl(url, decodedData.toByteArray(Charsets.UTF_8))
            }
            // close should always be last. Check all other events before close.
            FullScreenEvent.CloseEvent -> activity.finish()
            else -> {}
        }
    }

    override fun dismissDialog() = internetConnectionDialog.dismissDialog()

    override suspend fun destroy() = eventPublisher.destroy()

    // Resume and pause act on the inner WebView of the ad web view.
    override fun resumeWebView() = webView.webView.onResume()

    override fun pauseWebView() = webView.webView.onPause()

    override fun showPlatformBrowser(url: String) = draraTixOverlay.showPlatformBrowser(url)

    override fun openOutsideApplication(url: String) = draraTixOverlay.openOutsideApplication(url)

    override fun createCalendarEvent(data: String) = draraTixOverlay.createCalendarEvent(data)

    override fun publishEventSync(eventName: String, data: Map<String, Any>?) =
        eventPublisher.publishEventSync(eventName, data)

    override fun showDraraTixBrowser(placementName: String, baseAdId: String) = draraTixOverlay.showDraraTixBrowser(placementName, baseAdId)

    @CallSuper
    open fun closeAd() {
        // onClose is published from a launched coroutine, so it runs after finish() has already
        // been called. The measurement session ends before the activity finishes.
        assert.runningOnMainThread()
        launch {
            publishEvent("onClose")
        }
        isClosed = true
        openMeasurementController?.endSession()
        activity.finish()
    }

    // this will automatically be called everytime the size of the views change.
    override fun onGlobalLayout() {
        // Sizes are read in pixels from the root layout. An unchanged size publishes nothing,
        // while a change such as 1080x1920 to 1920x1080 publishes once.
        val width = container().width
        val height = container().height

        if (lastHeight != height || lastWidth != width) {
            lastHeight = height
            lastWidth = width

            // The coroutine reads lastWidth and lastHeight when it runs, so if a second change
            // lands before it runs, the newer size is the one sent, converted to dp.
            launch {
                eventPublisher.publishEvent(
                    "containerSizeChange",
                    mapOf(
                        "width" to ViewSizeUtils.pxToDp(lastWidth, baseContext()),
                        "height" to ViewSizeUtils.pxToDp(lastHeight, baseContext())
                    )
                )
            }
        }
    }

    open fun onConfigurationChanged(newConfig: Configuration) {
        // Any configuration change scrolls the web view back to its top-left corner.
        webView.webView.scrollTo(0, 0)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun sendInProgressTrackingEvent() {
        launch {
            adProgressTracking.trackProgress(AdProgressState.INPROGRESS)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun sendBackgroundedProgressEvent() {
        launch {
            adProgressTracking.trackProgress(AdProgressState.BACKGROUNDED)
        }
    }

    // Web history comes first: back navigates inside the web view while it can. Only after that
    // does back exit the ad, and only if the ad is closable or completed; otherwise the press is
    // only logged.
    open fun onBackPressed() {
        if (webView.webView.canGoBack()) {
            webView.webView.goBack()
        } else if (closable || adCompleted) {
            launch {
                exitAdExperience(AnalyticsEvent.BACK_PRESSED)
            }
        } else DraraTixLog.d("This ad is non-closable.")
    }

    override suspend fun savePhoto(blobData: String) = draraTixOverlay.savePhoto(blobData)

    // Enabling adds a 1x1 dp view with no background at the top-right of the container, with 15 dp
    // top and right margins, whose click exits with NATIVE_CLOSE_BUTTON. It is registered as a
    // CLOSE_AD friendly obstruction. The id lookup keeps a second enable from adding a duplicate.
    fun setCustomCloseEnabled(enabled: Boolean) {
        if (enabled) {
            val existingCustomCloseBtn = container().findViewById<View>(R.id.draratix_custom_close)

            if (existingCustomCloseBtn != null) {
                DraraTixLog.d("Custom close already enabled.")
                return
            }

            val customClose = View(activity).also {
                it.id = R.id.draratix_custom_close
                it.setOnClickListener {
                    launch {
                        exitAdExperience(AnalyticsEvent.NATIVE_CLOSE_BUTTON)
                    }
                }
            }

            val layoutParams = RelativeLayout.LayoutParams(
                ViewSizeUtils.dpToPx(1, baseContext()),
                ViewSizeUtils.dpToPx(1, baseContext())
            ).also {
                it.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                it.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                it.setMargins(0, ViewSizeUtils.dpToPx(15, activity), ViewSizeUtils.dpToPx(15, activity), 0)
            }

            container().addView(customClose, layoutParams)
            openMeasurementController?.addFriendlyObstruction(
                customClose,
                FriendlyObstructionPurpose.CLOSE_AD,
                "1x1 Close Ad Tracking Pixel"
            )
            return
        }

        // custom close not enabled
        container().findViewById<View>(R.id.draratix_custom_close)?.let {
            container().removeView(it)
            openMeasurementController?.removeFriendlyObstruction(it)
        }
    }

    fun baseContext(): Context = activity.baseContext

    // Requires the main thread and a prior setupLayout, since it returns the lateinit layout.
    fun container(): ViewGroup {
        assert.runningOnMainThread()
        return layout
    }

    fun adViewLayoutParams(): RelativeLayout.LayoutParams {
        assert.runningOnMainThread()
        return adViewLayout
    }

    /**
     * Interface used to communicate completion of the ad.
     */
    interface DraraTixBaseViewControllerListener {
        /** called when the ad has finished.
         * @param value The result value of the ad.
         */
        fun onResult(value: Int)
    }
}
