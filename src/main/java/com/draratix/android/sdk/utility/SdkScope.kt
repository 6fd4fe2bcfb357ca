package com.draratix.android.sdk.utility

import android.content.Context

import kotlinx.coroutines.CoroutineScope

import com.draratix.android.sdk.analytics.ClientErrorController
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.preload.DiskLruCacheHelper

/**
 * The base scope used by the SDK.
 */
internal class SdkScope(
    val context: Context,
    val clientErrorController: ClientErrorController,
    val networkRequestController: NetworkController,
    val diskLruCacheHelper: DiskLruCacheHelper,
    private val scope: CoroutineScope
) : CoroutineScope by scope {
}
