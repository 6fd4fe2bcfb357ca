/*
 * Checks under Robolectric that the dispatcher wraps an event name and payload in a CustomEvent
 * and evaluates window.dispatchEvent on the AdWebView's inner WebView.
 */
package com.draratix.android.sdk.utility

import com.draratix.android.sdk.webview.AdWebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewEventDispatcherTest {
    @Test
    fun dispatchesACustomEventIntoThePage() {
        val adWebView = AdWebView(RuntimeEnvironment.getApplication(), "https://ad.test/")

        WebViewEventDispatcher(adWebView, "updateSessionParams", "c2Vzc2lvbg==").dispatch()

        // The shadow keeps only the last evaluated script, so dispatch must end with exactly this
        // string, with the payload quoted as given.
        assertEquals(
            "window.dispatchEvent(new CustomEvent('updateSessionParams', { detail: 'c2Vzc2lvbg==' }));",
            shadowOf(adWebView.webView).lastEvaluatedJavascript
        )
    }
}
