package com.draratix.android.sdk.preload

/**
 * The disk cache of preloaded ads; handed in by the SDK's caller.
 */
interface DiskLruCacheHelper
