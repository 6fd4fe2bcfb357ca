/*
 * Callers supply transform to turn the body into T, and every outcome comes wrapped in
 * NetworkResult.
 */
package com.draratix.android.sdk.network

import java.io.InputStream

interface NetworkController {
    /**
     * GETs [url] and hands a 2xx response body to [transform].
     */
    suspend fun <T> fetch(url: String, transform: (InputStream) -> T): NetworkResult<T>
}
