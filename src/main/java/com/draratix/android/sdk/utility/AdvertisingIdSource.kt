/*
 * Suspends while it fetches the advertising id for a context.
 */
package com.draratix.android.sdk.utility

import android.content.Context

interface AdvertisingIdSource {
    suspend fun getAdvertisingInfo(context: Context): AdvertisingIdResult
}
