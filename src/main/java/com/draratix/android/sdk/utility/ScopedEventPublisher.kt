/*
 * Answers WebView navigation questions by publishing them as events through the wrapped
 * AdEventPublisher and parsing the string reply with NavigationResultParser. Window-open attempts
 * are instead published asynchronously in the given scope.
 */
package com.draratix.android.sdk.utility

import com.draratix.android.sdk.presentation.AdEventPublisher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Wraps an [AdEventPublisher] and publishes navigation events within the given coroutine scope
 */
internal class ScopedEventPublisher(
    private val eventPublisher: AdEventPublisher,
    private val scope: CoroutineScope,
) : AdEventPublisher by eventPublisher, UrlNavigationHandler, CoroutineScope by scope {

    override fun shouldRedirectUrl(url: String, mimeType: String): NavigationResult {
        // The reply is cast to String, so a reply of any other type throws ClassCastException,
        // while a malformed string still parses to NavigationAllowed.
        val value = publishEvent(
            "shouldRedirectURL",
            mapOf("url" to url, "mimeType" to mimeType)
        ) as String
        val result = NavigationResultParser(value)
        DraraTixLog.d("shouldRedirectURL returned with ${result.name}")
        return result
    }

    override fun urlNavigationAttempt(url: String, isMainFrame: Boolean): NavigationResult {
        val value = publishEvent(
            "urlNavigationAttempt",
            mapOf("url" to url, "isMainFrame" to isMainFrame)
        ) as String
        val result = NavigationResultParser(value)
        DraraTixLog.d("urlNavigationAttempt returned with ${result.name}")
        return result
    }

    override fun openWindow(url: String) {
        // Fire-and-forget: launch runs in the delegated scope, so nothing is returned to the
        // caller and the event is not published once that scope is cancelled.
        launch {
            eventPublisher.publishEventAsync("windowOpenAttempt", mapOf("url" to url))
        }
    }
}
