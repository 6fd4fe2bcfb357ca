/*
 * Receives events of type T one at a time, as a FilteredEventCollector hands them over.
 */
package com.draratix.android.sdk.bus

interface EventListener<T> {
    fun onEvent(event: T)
}
