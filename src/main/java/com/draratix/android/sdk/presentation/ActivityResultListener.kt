/*
 * onPayoutComplete reports the payout, and onAdFinished reports the end along with whether the ad
 * completed.
 */
package com.draratix.android.sdk.presentation

/**
 * Told how the ad ended; handed in by the SDK's caller.
 */
interface ActivityResultListener {
    fun onPayoutComplete()

    fun onAdFinished(completed: Boolean)
}
