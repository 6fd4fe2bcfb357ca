/*
 * Thin wrappers over android.util.Log; d and the e overloads that take no tag use the fixed tag.
 */
package com.draratix.android.sdk.utility

import android.util.Log

/**
 * The SDK's log, over [Log]; messages without a tag go under [TAG].
 */
object DraraTixLog {
    private const val TAG = "DraraTix"

    // Longer log lines are cut off by logcat.
    private const val MAX_LOG_LENGTH = 4000

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }

    fun e(message: String, throwable: Throwable) {
        Log.e(TAG, message, throwable)
    }

    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    /**
     * Logs [message] in pieces short enough for logcat.
     */
    fun longDebugLog(tag: String, message: String) {
        // Example: a 9000-character message logs as lines of 4000, 4000 and 1000 characters. An
        // empty message logs nothing, since chunked yields no pieces.
        message.chunked(MAX_LOG_LENGTH).forEach { Log.d(tag, it) }
    }
}
