/*
 * startTracking names a viewing by its id; trackProgress reports foreground and background
 * changes, and trackEvent reports what ended the ad.
 */
package com.draratix.android.sdk.analytics

/**
 * Tracks the progress of a viewing; handed in by the SDK's caller.
 */
interface AdProgressTracking {
    suspend fun trackEvent(event: AnalyticsEvent)

    suspend fun startTracking(viewingId: String)

    suspend fun trackProgress(state: AdProgressState)
}
