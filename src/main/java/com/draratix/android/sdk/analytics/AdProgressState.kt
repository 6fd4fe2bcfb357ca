/*
 * Reported through AdProgressTracking.trackProgress; these two values are the only progress
 * states.
 */
package com.draratix.android.sdk.analytics

/**
 * Whether the ad is in the foreground or was sent to the background.
 */
enum class AdProgressState {
    INPROGRESS,
    BACKGROUNDED
}
