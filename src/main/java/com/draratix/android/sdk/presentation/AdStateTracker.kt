/*
 * onAdStateChanged receives each new AdState, and getPresentationStatus returns the status as
 * text.
 */
package com.draratix.android.sdk.presentation

/**
 * Keeps the state of the ad being presented; handed in by the SDK's caller.
 */
interface AdStateTracker {
    fun onAdStateChanged(adState: AdState)

    fun getPresentationStatus(): String
}
