/*
 * startCollecting begins delivery for one identifier and stopCollecting ends it; a null identifier
 * accepts every event.
 */
package com.draratix.android.sdk.bus

/**
 * Hands the events of a flow that match an identifier to a listener.
 */
interface FilteredEventCollector<T> {
    fun startCollecting(eventListener: EventListener<T>, identifier: String?)

    fun stopCollecting()
}
