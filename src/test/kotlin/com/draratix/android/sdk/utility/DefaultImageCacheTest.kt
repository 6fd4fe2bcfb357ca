/*
 * Serves a real 2×2 PNG from a local JDK HttpServer and counts every request. The first test
 * checks that DefaultImageCache downloads once, then serves from memory and, after memory is
 * cleared, from disk. The second checks that a missing image is requested three times before it
 * yields a Failure with no download left pending. The count goes up for every path, so it also
 * catches retries.
 */
package com.draratix.android.sdk.utility

import android.graphics.Bitmap
import org.robolectric.RuntimeEnvironment
import com.draratix.android.sdk.network.NetworkControllerImpl
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultImageCacheTest {
    private val requests = AtomicInteger()
    /**
     * PNG is lossless, so Bitmap.compress ignores the quality argument of 0.
     */
    private val png = ByteArrayOutputStream().also {
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, it)
    }.toByteArray()
    /**
     * Port 0 lets the system choose a free port, which base reads back from the server's address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests.incrementAndGet()
            val found = exchange.requestURI.path == "/image.png"
            // Any path other than /image.png gets a 404 with length -1, which means no response
            // body.
            exchange.sendResponseHeaders(if (found) 200 else 404, if (found) png.size.toLong() else -1)
            if (found) exchange.responseBody.write(png)
            exchange.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val cache = DefaultImageCache(RuntimeEnvironment.getApplication(), NetworkControllerImpl())

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun downloadsOnceThenServesFromMemoryAndDisk() = runBlocking {
        cache.cacheImage("$base/image.png")
        assertEquals(1, requests.get())

        assertTrue(cache.getBitmap("$base/image.png") is Result.Success)
        // Clearing memory forces the next read to come from disk. The containsKey check then shows
        // the disk hit put the bitmap back in memory, and a request count still at 1 shows no new
        // download.
        cache.memoryCache.clear()
        assertTrue(cache.getBitmap("$base/image.png") is Result.Success)
        assertTrue(cache.memoryCache.containsKey("$base/image.png"))
        assertEquals(1, requests.get())
    }

    @Test
    fun failedDownloadIsRetriedThenReported() = runBlocking {
        assertTrue(cache.getBitmap("$base/missing.png") is Result.Failure)
        // Three requests for one call means the failed download was tried three times in all.
        assertEquals(3, requests.get())
        assertTrue(cache.downloadsInProgress.isEmpty())
    }
}
