/*
 * Checks that the caller runs on the main thread by comparing loopers.
 */
package com.draratix.android.sdk.assert_

import android.os.Looper

class ThreadAssert {
    /**
     * @throws IllegalStateException when called off the main thread
     */
    fun runningOnMainThread() {
        // A thread with no looper yields null here and fails the check too.
        check(Looper.myLooper() == Looper.getMainLooper()) { "Not running on the main thread" }
    }
}
