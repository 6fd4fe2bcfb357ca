/*
 * One suspending call reports an ErrorType with a message and an integer severity to the caller's
 * handler.
 */
package com.draratix.android.sdk.analytics

import com.draratix.android.sdk.utility.ErrorType

/**
 * Reports errors found on the client; handed in by the SDK's caller.
 */
interface ClientErrorController {
    suspend fun reportError(type: ErrorType, message: String, severity: Int)
}
