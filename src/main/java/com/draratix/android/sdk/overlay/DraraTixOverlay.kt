/*
 * setOverlayPresented lets the owner say whether an overlay is up. Each other call opens one kind
 * of overlay, and only savePhoto suspends.
 */
package com.draratix.android.sdk.overlay

/**
 * Shows what the ad opens over itself: browsers, other apps, calendar entries and saved photos.
 */
interface DraraTixOverlay {
    fun setOverlayPresented(presented: Boolean)

    fun showPlatformBrowser(url: String)

    fun openOutsideApplication(url: String)

    fun createCalendarEvent(data: String)

    suspend fun savePhoto(blobData: String)

    fun showDraraTixBrowser(placementName: String, baseAdId: String)
}
