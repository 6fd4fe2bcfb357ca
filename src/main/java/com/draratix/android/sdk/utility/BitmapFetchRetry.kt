/*
 * Fetches one bitmap from url through the cache's network controller, retrying until a valid
 * decoded result arrives or the attempts run out.
 */
package com.draratix.android.sdk.utility

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.draratix.android.sdk.network.NetworkResult

class BitmapFetchRetry(private val url: String, private val cache: DefaultImageCache) {
    suspend fun fetch(): Bitmap? {
        DraraTixLog.d("---fetchBitmap($url)")
        var retry = cache.retryCount
        var bitmap: Bitmap? = null
        // The do-while always makes one attempt, so a retryCount of 0 or less still tries once,
        // while 3 allows at most 3.
        do {
            val result =
                cache.networkController.fetch(url = url) {
                    // use closes the response stream after decoding, even if decoding throws.
                    it.use { data ->
                        BitmapFactory.decodeStream(data)
                    }
                }
            if (result is NetworkResult.NetworkSuccess && result.isValid()) {
                bitmap = result.value
            } else {
                DraraTixLog.e("error fetching bitmap $url")
            }
            retry--
        } while(retry > 0 && bitmap == null)
        return bitmap
    }

}
