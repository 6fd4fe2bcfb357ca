/*
 * Every call addresses one placement. publishEventAsync and destroy suspend, while publishEvent,
 * publishEventSync and getSessionParams block the caller; data defaults to null.
 */
package com.draratix.android.sdk.presentation

/**
 * Publishes the ad's events to the JS core and reads its replies.
 */
interface AdEventPublisher {
    /**
     * Blocks until the JS core has handled the event and returns its reply.
     */
    fun publishEvent(eventName: String, data: Map<String, Any>? = null): Any?

    suspend fun publishEventAsync(eventName: String, data: Map<String, Any>? = null)

    fun publishEventSync(eventName: String, data: Map<String, Any>?): Any?

    fun getSessionParams(): String?

    suspend fun destroy()
}
