/*
 * Requests from the JS core toward the full-screen ad, each carrying the data its handler needs.
 * Every subclass takes identifier as its last parameter, with a null default, and forwards it to
 * the base class, so a caller targeting one placement must name it; FilteredEventCollectorFactory
 * compares it with the collector's identifier. Only CloseEvent is a singleton, and it fixes
 * identifier at null, so it reaches every collector. The other classes define no equals, so two
 * events with equal fields are still different objects.
 */
package com.draratix.android.sdk.fullscreen

/**
 * Requests from the JS core to the full-screen ad.
 *
 * @property identifier the placement the event is meant for; null reaches every placement
 */
sealed class FullScreenEvent(val identifier: String? = null) {
    class ShowDraraTixBrowserEvent(val baseAdId: String, identifier: String? = null) : FullScreenEvent(identifier)
    class ShowPlatformBrowserEvent(val url: String, identifier: String? = null) : FullScreenEvent(identifier)
    class OpenOutsideApplicationEvent(val url: String, identifier: String? = null) : FullScreenEvent(identifier)
    class FinishActivityEvent(identifier: String? = null) : FullScreenEvent(identifier)
    class ExitAdExperienceEvent(identifier: String? = null) : FullScreenEvent(identifier)
    class ShowOfferDialogEvent(
        val closable: Boolean,
        val disableDialog: Boolean,
        identifier: String? = null
    ) : FullScreenEvent(identifier)
    /**
     * actionUrl, viewingId and checkForPendingOfferResponse all travel to the core when the reload
     * is published.
     */
    class ReloadCatalogFrameEvent(
        val actionUrl: String,
        val viewingId: String,
        val checkForPendingOfferResponse: Boolean,
        identifier: String? = null
    ) : FullScreenEvent(identifier)
    class CreateCalendarEventEvent(val data: String, identifier: String? = null) : FullScreenEvent(identifier)
    class RequestCalendarEventEvent(
        val actionUrl: String,
        val viewingId: String,
        identifier: String? = null
    ) : FullScreenEvent(identifier)
    class ShowBrowserRequestEvent(val url: String, identifier: String? = null) : FullScreenEvent(identifier)
    class OutsideAppRequestEvent(val url: String, identifier: String? = null) : FullScreenEvent(identifier)
    /**
     * Only message, code and url are carried; any meaning of code beyond that lies with the
     * handler.
     */
    class PermissionRequestEvent(
        val message: String,
        val code: Int,
        val url: String,
        identifier: String? = null
    ) : FullScreenEvent(identifier)
    class RequestPermissionsEvent(
        val permissions: List<String>,
        val requestCode: Int,
        identifier: String? = null
    ) : FullScreenEvent(identifier)
    class SetRecoveryParamEvent(val recoveryParam: String, identifier: String? = null) : FullScreenEvent(identifier)
    class CatalogFrameReloadEvent(val url: String, identifier: String? = null) : FullScreenEvent(identifier)
    object CloseEvent : FullScreenEvent()
}
