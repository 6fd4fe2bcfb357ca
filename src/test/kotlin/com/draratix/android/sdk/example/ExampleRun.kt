/*
 * Runs one ad through ExampleAdActivity under Robolectric, from setup through two full-screen
 * events, a back press and teardown, then prints the listener calls. The main looper is idled
 * after each step, so work the controller queued on the main scope runs before the next step.
 */
package com.draratix.android.sdk.example

import android.os.Looper
import com.draratix.android.sdk.fullscreen.FullScreenEvent
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Runs one full ad in [ExampleAdActivity] and prints what the log and the listeners saw:
 * `mvn -q test -Dtest=ExampleRun`.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun fullAdRun() {
        // Sends Log output, including DraraTixLog, to stdout so it appears in the test run.
        ShadowLog.stream = System.out
        val run = Robolectric.buildActivity(ExampleAdActivity::class.java).setup()
        val activity = run.get()
        val looper = shadowOf(Looper.getMainLooper())
        // Lets work queued during onCreate run before sessionData is read.
        looper.idle()
        println("Started with session params ${activity.controller.sessionData?.sessionParams}")

        // The flow keeps no replay, so tryEmit reaches only collectors that are already
        // subscribed. Its extra buffer of 16 lets these two calls succeed without suspending.
        activity.events.tryEmit(FullScreenEvent.ReloadCatalogFrameEvent("https://ads.example.com/catalog", "viewing-1", true))
        activity.events.tryEmit(FullScreenEvent.ShowOfferDialogEvent(closable = true, disableDialog = true))
        looper.idle()
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        looper.idle()
        run.pause().stop().destroy()
        // Advances the paused main-looper clock by two seconds so that delayed tasks posted during
        // teardown run before the list is printed.
        looper.idleFor(Duration.ofSeconds(2))

        println("The listeners saw:")
        activity.seen.forEach { println("  $it") }
    }
}
