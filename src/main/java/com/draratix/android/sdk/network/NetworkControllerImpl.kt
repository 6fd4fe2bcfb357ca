/*
 * Performs the GET with HttpURLConnection on the IO dispatcher and wraps whatever happens in a
 * NetworkResult.
 */
package com.draratix.android.sdk.network

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NetworkControllerImpl : NetworkController {

    override suspend fun <T> fetch(url: String, transform: (InputStream) -> T): NetworkResult<T> =
        withContext(Dispatchers.IO) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "GET"
                    val code = connection.responseCode
                    // transform runs while the connection is open and must read what it needs
                    // before returning, because the finally block disconnects. A 404 yields
                    // NetworkSuccess(404, null) without calling transform.
                    NetworkResult.NetworkSuccess(code, if (code in 200..299) transform(connection.inputStream) else null)
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                // MalformedURLException is an IOException too, so a bad URL also ends here.
                NetworkResult.NetworkFailure(e)
            }
        }
}
