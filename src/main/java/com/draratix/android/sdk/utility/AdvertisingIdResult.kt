/*
 * Either the advertising id with its limit-tracking flag, where the id itself may be null, or
 * unavailable.
 */
package com.draratix.android.sdk.utility

sealed class AdvertisingIdResult {
    class AdvertisingIdInfo(val advertisingId: String?, val isLimitAdTrackingEnabled: Boolean) : AdvertisingIdResult()
    object AdvertisingIdUnavailable : AdvertisingIdResult()
}
