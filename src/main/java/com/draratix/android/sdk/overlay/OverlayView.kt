/*
 * Opens browsers, other apps, calendar entries and photo saving for one activity, passing every
 * request through present first. The first request that passes sets overlayPresented; later ones
 * are logged and dropped until the owner calls setOverlayPresented(false), as a resume does in the
 * tests.
 */
package com.draratix.android.sdk.overlay

import android.app.Activity
import android.content.Intent
import android.provider.CalendarContract
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.PictureDownloader
import com.draratix.android.sdk.utility.openUrl
import com.draratix.android.sdk.utility.optNullableString
import org.json.JSONObject

/**
 * Presents one overlay at a time: while one is presented, or while not [enabled], requests are
 * ignored.
 */
class OverlayView(private val activity: Activity, private val enabled: Boolean) : DraraTixOverlay {

    /**
     * Within this class, present only ever sets this flag; only setOverlayPresented can clear it.
     */
    private var overlayPresented = false

    override fun setOverlayPresented(presented: Boolean) {
        overlayPresented = presented
    }

    private fun present(): Boolean {
        // Example: once openOutsideApplication has opened, a following createCalendarEvent stops
        // here and opens nothing.
        if (!enabled || overlayPresented) {
            DraraTixLog.d("Overlay not presented")
            return false
        }
        overlayPresented = true
        return true
    }

    override fun showPlatformBrowser(url: String) {
        // Both the platform browser and the outside application simply open the URL, so only which
        // method the caller picks tells them apart.
        if (present()) openUrl(activity, url)
    }

    override fun openOutsideApplication(url: String) {
        if (present()) openUrl(activity, url)
    }

    /**
     * @param data a JSON calendar event with the keys summary, description and location
     */
    override fun createCalendarEvent(data: String) {
        if (!present()) return
        val event = JSONObject(data)
        // ACTION_INSERT on the events URI opens the calendar's editor prefilled with these extras;
        // it does not write the event itself.
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, event.optNullableString("summary"))
            .putExtra(CalendarContract.Events.DESCRIPTION, event.optNullableString("description"))
            .putExtra(CalendarContract.Events.EVENT_LOCATION, event.optNullableString("location"))
        activity.startActivity(intent)
    }

    override suspend fun savePhoto(blobData: String) {
        if (present()) PictureDownloader().storePicture(blobData, activity)
    }

    // There is no in-app browser screen yet.
    override fun showDraraTixBrowser(placementName: String, baseAdId: String) {
        DraraTixLog.d("showDraraTixBrowser $placementName $baseAdId")
    }
}
