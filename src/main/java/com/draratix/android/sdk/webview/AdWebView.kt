/*
 * Wraps one JavaScript-enabled WebView in a frame, loads the ad page by POST and forwards scripts
 * to it. The page-finished callback sets pageReady, which lets an owner choose between a first
 * load through initialize and updateSessionParams for a page that is already loaded. cleanup ends
 * the view's use.
 */
package com.draratix.android.sdk.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.draratix.android.sdk.utility.WebViewEventDispatcher

/**
 * Holds the web view that shows the ad page at [url].
 */
@SuppressLint("SetJavaScriptEnabled")
class AdWebView(context: Context, private val url: String) : FrameLayout(context), WebViewController {

    val webView = WebView(context)

    var containingActivity: Activity? = null

    /**
     * True once the page has finished loading.
     */
    var pageReady = false
        /**
         * Stays true once set; nothing here resets it, even when another page loads.
         */
        private set

    init {
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                pageReady = true
            }
        }
        addView(webView)
    }

    /**
     * Loads the ad page, posting the three values as a form body.
     */
    fun initialize(placementName: String, sessionParams: String, adFormat: String) {
        // Example: "p", "s" and "f" give placementName=p&sessionParams=s&adFormat=f, with each
        // value percent-encoded.
        val body = Uri.Builder()
            .appendQueryParameter("placementName", placementName)
            .appendQueryParameter("sessionParams", sessionParams)
            .appendQueryParameter("adFormat", adFormat)
            .build().encodedQuery.orEmpty()
        postUrl(url, body.toByteArray(Charsets.UTF_8))
    }

    /**
     * Hands new session params to the page that is already loaded.
     */
    fun updateSessionParams(sessionParams: String) {
        WebViewEventDispatcher(this, "updateSessionParams", sessionParams).dispatch()
    }

    fun postUrl(url: String, postData: ByteArray) {
        webView.postUrl(url, postData)
    }

    override fun evaluateJavascript(script: String) {
        // The script's result is dropped, and WebView requires this call on the UI thread.
        webView.evaluateJavascript(script, null)
    }

    fun cleanup() {
        // Detached before destroy(), and the WebView must not be used after it.
        removeView(webView)
        webView.destroy()
    }
}
