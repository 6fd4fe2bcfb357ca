/*
 * Looks up the device's Google advertising ID on the IO dispatcher and turns the outcome into an
 * AdvertisingIdResult, so callers never see an exception. Any failure, from missing Play Services
 * to an absent library class, yields AdvertisingIdUnavailable.
 */
package com.draratix.android.sdk.utility

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object AdvertisingIdProvider : AdvertisingIdSource {
    override suspend fun getAdvertisingInfo(context: Context): AdvertisingIdResult =
        withContext(Dispatchers.IO) {
            var adInfo: AdvertisingIdClient.Info? = null
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: GooglePlayServicesNotAvailableException) {
                DraraTixLog.d("Google Play Services not available on device.")
            } catch (e: NoClassDefFoundError) {
                DraraTixLog.d("Google Play Services not linked.")
            } catch (e: Throwable) {
                DraraTixLog.d("There was a problem retrieving GAID: $e ")
            }

            if (adInfo != null) {
                AdvertisingIdResult.AdvertisingIdInfo(
                    advertisingId = adInfo.id,
                    isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled
                )
            } else {
                AdvertisingIdResult.AdvertisingIdUnavailable
            }
        }
}
