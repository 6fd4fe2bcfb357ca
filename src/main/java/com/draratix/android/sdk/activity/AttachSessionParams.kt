/*
 * Stores the session params string on the controller as new AdSessionData, replacing any earlier
 * data.
 */
package com.draratix.android.sdk.activity

import com.draratix.android.sdk.api.data.AdSessionData

internal fun attachSessionParams(controller: DraraTixBaseViewController, sessionParams: String) {
    controller.sessionData = AdSessionData(sessionParams)
}
