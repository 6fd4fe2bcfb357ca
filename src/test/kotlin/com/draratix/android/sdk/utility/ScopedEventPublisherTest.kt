/*
 * Tests ScopedEventPublisher on top of the JS core's event publisher for one placement. Navigation
 * questions are answered by the core and parsed into NavigationResult values, and window opens are
 * published as log lines. The second test runs NavigationResultParser directly on each reply
 * shape, including malformed ones.
 */
package com.draratix.android.sdk.utility

import com.draratix.android.sdk.coreEngine
import com.draratix.android.sdk.presentation.AdEventPublisherFactory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ScopedEventPublisherTest {
    @Test
    fun asksTheJsCoreAndPublishesWindowOpens() {
        runBlocking {
            // runBlocking returns only after coroutines launched in its scope finish, so the log
            // check after it sees the window-open entry.
            val publisher = ScopedEventPublisher(AdEventPublisherFactory.create(coreEngine(), "placement"), this)

            assertSame(NavigationResult.NavigationAllowed, publisher.shouldRedirectUrl("https://ad.test/", "text/html"))
            assertSame(NavigationResult.OpenOutsideApplication, publisher.urlNavigationAttempt("market://details", true))
            publisher.openWindow("https://ad.test/window")
        }

        assertTrue(ShadowLog.getLogsForTag("DraraTixCore").any {
            // The message is the placement name, the event name and the JSON payload. Slashes
            // appear escaped as \/, the way org.json writes them.
            it.msg == """placement windowOpenAttempt {"url":"https:\/\/ad.test\/window"}"""
        })
    }

    @Test
    fun parsesEveryReply() {
        val redirect = NavigationResultParser("""{"name":"NAVIGATION_REDIRECTED","url":"https://other.test/"}""")
        assertEquals("https://other.test/", (redirect as NavigationResult.NavigationRedirected).url)
        assertSame(NavigationResult.NavigationBlocked, NavigationResultParser("""{"name":"NAVIGATION_BLOCKED"}"""))
        // A redirect reply without a url falls back to NavigationAllowed rather than failing.
        assertSame(NavigationResult.NavigationAllowed, NavigationResultParser("""{"name":"NAVIGATION_REDIRECTED"}"""))
        // Input that is not JSON also yields NavigationAllowed.
        assertSame(NavigationResult.NavigationAllowed, NavigationResultParser("not json"))
    }
}
