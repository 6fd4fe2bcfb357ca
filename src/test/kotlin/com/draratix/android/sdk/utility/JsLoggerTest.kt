/*
 * Installs JsLogger's console into a Rhino engine and checks that console.log, warn, error and
 * debug reach Logcat under DraraTixCore at INFO, WARN, ERROR and DEBUG.
 */
package com.draratix.android.sdk.utility

import android.util.Log
import com.draratix.android.sdk.core.js.RhinoJsEngine
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class JsLoggerTest {
    @Test
    fun consoleWritesToTheLog() {
        val engine = RhinoJsEngine()
        runBlocking { JsLogger(engine).initialize() }

        engine.evaluateJavascript("console.log('hello'); console.warn('careful'); console.error('broken'); console.debug('x'.repeat(4001))")

        val logs = ShadowLog.getLogsForTag("DraraTixCore").map { it.type to it.msg.length }
        // The 4001-character debug message is split into a 4000-character entry followed by a
        // 1-character entry.
        assertEquals(listOf(Log.INFO to 5, Log.WARN to 7, Log.ERROR to 6, Log.DEBUG to 4000, Log.DEBUG to 1), logs)
    }
}
