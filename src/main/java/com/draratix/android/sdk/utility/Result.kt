package com.draratix.android.sdk.utility

/**
 * Class to represent the result of an action
 * that may either have succeeded or failed.
 */
sealed class Result<out T> {
    class Success<out T>(val value: T) : Result<T>()
    /**
     * Building a Failure always logs its code and message as a side effect.
     */
    class Failure(val message: String, val code: Int, val cause: Throwable? = null) : Result<Nothing>() {
        init {
            DraraTixLog.d("Failure( code = $code, message = $message )")
        }
    }
}
