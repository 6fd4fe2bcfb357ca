/*
 * Three ad states reported through AdStateTracker.onAdStateChanged; each is an object, so states
 * compare by identity.
 */
package com.draratix.android.sdk.presentation

sealed class AdState {
    object AdStateNone : AdState()
    object AdStateCompleted : AdState()
    object AdStateClosed : AdState()
}
