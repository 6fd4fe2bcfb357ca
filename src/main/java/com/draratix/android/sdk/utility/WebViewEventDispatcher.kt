/*
 * Fires a CustomEvent on the web view's window by evaluating a JavaScript snippet.
 */
package com.draratix.android.sdk.utility

import com.draratix.android.sdk.webview.WebViewController

internal class WebViewEventDispatcher(private val webView: WebViewController,
                                      private val eventName: String,
                                      private val eventDetail: String) {

    /**
     * Evaluate a js snippet to dispatch the [eventName] event.
     */
    fun dispatch() {
        // For name "ready" and detail "x", this becomes window.dispatchEvent(new
        // CustomEvent('ready', { detail: 'x' })), so listeners read event.detail as 'x'.
        val jsQuery = "window.dispatchEvent(new CustomEvent('${eventName}', { detail: '${eventDetail}' }));"
        webView.evaluateJavascript(jsQuery)
    }
}
