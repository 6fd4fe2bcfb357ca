/*
 * A measurement session runs from startSession to endSession for one web view. Native views laid
 * over the ad, such as a close button, are registered as friendly obstructions with a purpose and
 * a reason, and removed again when they go.
 */
package com.draratix.android.sdk.om

import android.view.View
import android.webkit.WebView
import com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose

/**
 * Measures the ad's viewability; handed in by the SDK's caller.
 */
interface OpenMeasurementController {
    fun startSession(sessionData: String, webView: WebView)

    fun endSession()

    fun addFriendlyObstruction(view: View, purpose: FriendlyObstructionPurpose, reason: String)

    fun removeFriendlyObstruction(view: View)
}
