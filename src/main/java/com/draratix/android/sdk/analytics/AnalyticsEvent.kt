/*
 * Passed to AdProgressTracking.trackEvent; UNKNOWN covers an end with no recognised cause.
 */
package com.draratix.android.sdk.analytics

/**
 * What made the ad experience end.
 */
enum class AnalyticsEvent {
    UNKNOWN,
    CLOSE_BUTTON,
    CANCELLATION_DIALOG_OK,
    BACK_PRESSED,
    NATIVE_CLOSE_BUTTON
}
