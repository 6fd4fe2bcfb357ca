package com.draratix.android.sdk.utility

import org.json.JSONException
import org.json.JSONObject

/**
 * Class used to represent the result of navigational events.
 */
sealed class NavigationResult(val name: String) {
    object NavigationAllowed : NavigationResult("NAVIGATION_ALLOWED")
    object NavigationBlocked : NavigationResult("NAVIGATION_BLOCKED")
    object OpenOutsideApplication : NavigationResult("OPEN_OUTSIDE_APPLICATION")
    /**
     * Only a redirect carries data: the URL to load instead.
     */
    class NavigationRedirected(val url: String) : NavigationResult("NAVIGATION_REDIRECTED")
}

/**
 * Reads the JS core's reply, JSON such as {"name": "NAVIGATION_REDIRECTED", "url": "..."}.
 * Anything else, a redirect without a URL included, allows the navigation.
 */
fun NavigationResultParser(value: String): NavigationResult {
    val reply = try {
        JSONObject(value)
    } catch (e: JSONException) {
        return NavigationResult.NavigationAllowed
    }
    return when (reply.optNullableString("name")) {
        NavigationResult.NavigationBlocked.name -> NavigationResult.NavigationBlocked
        NavigationResult.OpenOutsideApplication.name -> NavigationResult.OpenOutsideApplication
        "NAVIGATION_REDIRECTED" -> reply.optNullableString("url")?.let { NavigationResult.NavigationRedirected(it) }
        else -> null
    } ?: NavigationResult.NavigationAllowed
}
