/*
 * publishLifecycleEvent returns at once. The blocking publishEvent runs later in a coroutine of
 * the scope, so it runs on the scope's dispatcher, and because no data is passed the core receives
 * null as the data.
 */
package com.draratix.android.sdk.mvp

import com.draratix.android.sdk.presentation.AdEventPublisher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Publishes each lifecycle event to the JS core under its own name, in [scope].
 */
class LifecycleEventAdapterImpl(
    private val publisher: AdEventPublisher,
    private val scope: CoroutineScope
) : LifecycleEventAdapter {

    override fun publishLifecycleEvent(event: String) {
        scope.launch { publisher.publishEvent(event) }
    }
}
