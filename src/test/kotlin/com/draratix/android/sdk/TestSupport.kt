/*
 * Robolectric test helpers: one drives coroutines on the main dispatcher, and the other builds a
 * JS engine with the core loaded.
 */
package com.draratix.android.sdk

import android.os.Looper
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.core.js.RhinoJsEngine
import com.draratix.android.sdk.utility.JsLogger
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * Runs [block] on the main dispatcher, turning the main looper until it is done.
 */
fun <T> awaitOnMain(block: suspend CoroutineScope.() -> T): T {
    val result = CoroutineScope(Dispatchers.Main).async(block = block)
    // Dispatchers.Main posts to the main looper, which runs nothing until it is idled, so the loop
    // keeps idling until the block completes.
    while (!result.isCompleted) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(1)
    }
    // The result is already complete, so this only returns it or rethrows the block's exception.
    return runBlocking { result.await() }
}

/**
 * A Rhino engine whose console writes to the log, with the stand-in JS core of stubs/ loaded.
 */
fun coreEngine(): JsEngine = RhinoJsEngine().also {
    // The logger is installed first, so console output from the core script already reaches the
    // log.
    runBlocking { JsLogger(it).initialize() }
    it.evaluateJavascript(File("stubs/draratix-core.js").readText())
}
