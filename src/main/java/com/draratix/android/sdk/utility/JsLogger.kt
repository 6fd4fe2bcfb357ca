package com.draratix.android.sdk.utility

import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.core.js.JsEngine

/**
 * Override the javascript console methods to pipe the output to DraraTix Logging.
 *
 * @property jsEngine The [JsEngine] to override the console with.
 */
internal class JsLogger(
    private val jsEngine: JsEngine
) : JsInitializer {

    init {
        // Registered in init so HYPRLogger exists before initialize() runs a script that reads its
        // methods.
        jsEngine.addJavascriptInterface(this, "HYPRLogger")
    }

    /**
     * The script binds HYPRLogger.warn, log, error and debug by name, so those method names must
     * not change. Since Logger and console are declared with const, running this twice in one
     * engine fails on redeclaration.
     */
    override suspend fun initialize() {
        // Override the console object provided by the javascript engine to write output to our log
        jsEngine.evaluateJavascript("const Logger = {\n" +
                "  warn: HYPRLogger.warn,\n" +
                "  log: HYPRLogger.log,\n" +
                "  error: HYPRLogger.error,\n" +
                "  debug: HYPRLogger.debug\n" +
                "};\n" +
                "const console = Object.create(Logger);")
    }

    /**
     * Log a warning message.
     *
     * @param message message to display
     */
    @RetainMethodSignature
    @Suppress("unused") // called from JS engine potentially
    fun warn(message: String) {
        DraraTixLog.w("DraraTixCore", message)
    }

    /**
     * Log an info message.
     *
     * @param message message to display
     */
    @RetainMethodSignature
    @Suppress("unused") // called from JS engine potentially
    fun log(message: String) {
        DraraTixLog.i("DraraTixCore", message)
    }

    /**
     * Log an error message.
     *
     * @param message message to display
     */
    @RetainMethodSignature
    @Suppress("unused") // called from JS engine potentially
    fun error(message: String) {
        DraraTixLog.e("DraraTixCore", message)
    }

    /**
     * Log debug messages.
     *
     * @param message message to display
     */
    @RetainMethodSignature
    @Suppress("unused") // called from JS engine potentially
    fun debug(message: String) {
        DraraTixLog.longDebugLog("DraraTixCore", message)
    }
}
