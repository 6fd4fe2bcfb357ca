/*
 * Builds collectors that read a shared flow of full-screen events in a scope the caller supplies
 * and pass matching ones to a listener. Each collection runs as one coroutine job, and
 * stopCollecting cancels it.
 */
package com.draratix.android.sdk.bus

import com.draratix.android.sdk.fullscreen.FullScreenEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

object FilteredEventCollectorFactory {
    /**
     * An event reaches the listener when the collector's identifier or the event's identifier is
     * null, or when both are equal.
     */
    fun <T : FullScreenEvent> create(flow: SharedFlow<T>, scope: CoroutineScope): FilteredEventCollector<T> =
        object : FilteredEventCollector<T> {
            // Only the job from the latest startCollecting call is kept, so stopCollecting cancels
            // only that one.
            private var job: Job? = null

            override fun startCollecting(eventListener: EventListener<T>, identifier: String?) {
                // Collecting a SharedFlow never completes, so the job runs until it is cancelled
                // here or with the scope. Events emitted before it subscribes are missed unless
                // the flow replays them.
                job = scope.launch {
                    flow.collect { event ->
                        if (identifier == null || event.identifier == null || identifier == event.identifier) {
                            // Example with identifier "p1": an event for "p1" or one with no
                            // identifier gets here, but an event for "p2" does not.
                            eventListener.onEvent(event)
                        }
                    }
                }
            }

            override fun stopCollecting() {
                job?.cancel()
            }
        }
}
