/*
 * Takes a lifecycle event name, such as onPause, and hands it on to the JS core.
 */
package com.draratix.android.sdk.mvp

interface LifecycleEventAdapter {
    fun publishLifecycleEvent(event: String)
}
