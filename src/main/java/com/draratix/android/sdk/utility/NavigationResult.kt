package com.draratix.android.sdk.utility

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
