/*
 * Builds the publisher for a placement: each call becomes one script that calls a DraraTixCore
 * function, with the placement and the event name as JS string literals.
 */
package com.draratix.android.sdk.presentation

import com.draratix.android.sdk.core.js.JsEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object AdEventPublisherFactory {
    fun create(jsEngine: JsEngine, placementName: String): AdEventPublisher = CoreEventPublisher(jsEngine, placementName)
}

/**
 * Calls the JS core's object DraraTixCore for one placement; events carry their data as JSON.
 */
private class CoreEventPublisher(private val jsEngine: JsEngine, placementName: String) : AdEventPublisher {

    /**
     * Quoted once up front; JSONObject.quote adds the quotes and the escapes, so any placement
     * name stays a single string literal.
     */
    private val placement = JSONObject.quote(placementName)

    override fun publishEvent(eventName: String, data: Map<String, Any>?): Any? {
        // Example: data mapOf("visible" to true) becomes {"visible":true}, which is then quoted
        // again so that the core receives it as a string. Null data becomes the string "null", not
        // JS null.
        val dataJson = JSONObject.quote(data?.let { JSONObject(it).toString() } ?: "null")
        return jsEngine.evaluateJavascript("DraraTixCore.publishEvent($placement, ${JSONObject.quote(eventName)}, $dataJson)")
    }

    override suspend fun publishEventAsync(eventName: String, data: Map<String, Any>?) {
        // Moves the blocking call to the IO dispatcher, where the engine serializes it with any
        // other script.
        withContext(Dispatchers.IO) { publishEvent(eventName, data) }
    }

    override fun publishEventSync(eventName: String, data: Map<String, Any>?) = publishEvent(eventName, data)

    override fun getSessionParams() = jsEngine.evaluateJavascript("DraraTixCore.getSessionParams($placement)") as String?

    override suspend fun destroy() {
        withContext(Dispatchers.IO) { jsEngine.evaluateJavascript("DraraTixCore.destroy($placement)") }
    }
}
