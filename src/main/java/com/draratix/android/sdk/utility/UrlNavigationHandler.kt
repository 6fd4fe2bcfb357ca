/*
 * Two calls return a NavigationResult for a redirect or a navigation, and openWindow handles a
 * request for a new window.
 */
package com.draratix.android.sdk.utility

/**
 * Asks the JS core where the ad's web view may go.
 */
interface UrlNavigationHandler {
    fun shouldRedirectUrl(url: String, mimeType: String): NavigationResult

    fun urlNavigationAttempt(url: String, isMainFrame: Boolean): NavigationResult

    fun openWindow(url: String)
}
