package com.draratix.android.sdk.api.data

/**
 * The session params of the ad being shown, as the JS core gave them.
 */
class AdSessionData(val sessionParams: String)
