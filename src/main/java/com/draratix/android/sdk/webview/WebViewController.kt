/*
 * Lets callers run a script in a page without knowing the type of the view.
 */
package com.draratix.android.sdk.webview

interface WebViewController {
    fun evaluateJavascript(script: String)
}
