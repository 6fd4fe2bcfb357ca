package com.draratix.android.sdk.core.js

/**
 * Runs the SDK's JavaScript core.
 */
interface JsEngine {
    /**
     * Makes the [RetainMethodSignature][com.draratix.android.sdk.annotation.RetainMethodSignature]
     * methods of [obj] callable from JavaScript as the functions of the object [name].
     */
    fun addJavascriptInterface(obj: Any, name: String)

    /**
     * Blocks until [script] has run. Strings come back as String and undefined as null.
     */
    fun evaluateJavascript(script: String): Any?
}
