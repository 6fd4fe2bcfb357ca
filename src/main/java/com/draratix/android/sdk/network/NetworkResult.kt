package com.draratix.android.sdk.network

/**
 * Either a response, with its code and perhaps a value, or a failure, with its cause.
 */
sealed class NetworkResult<out T> {
    /**
     * A response arrived; [value] is null when its code is not 2xx.
     */
    class NetworkSuccess<out T>(val code: Int, val value: T?) : NetworkResult<T>() {
        /**
         * Code 200 with a null value is not valid, and neither is code 404.
         */
        fun isValid() = code in 200..299 && value != null
    }

    /**
     * No response arrived.
     */
    class NetworkFailure(val cause: Throwable) : NetworkResult<Nothing>()
}
