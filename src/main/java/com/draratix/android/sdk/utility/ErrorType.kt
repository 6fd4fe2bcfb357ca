/*
 * Error kinds passed to ClientErrorController.reportError; only one kind exists.
 */
package com.draratix.android.sdk.utility

enum class ErrorType {
    HYPRErrorTypeFailureToLoad
}
