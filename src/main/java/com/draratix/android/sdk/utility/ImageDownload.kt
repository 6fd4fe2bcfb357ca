/*
 * Downloads one URL's bitmap, marking the URL in progress meanwhile, and writes a successful
 * result to the cache.
 */
package com.draratix.android.sdk.utility

import android.graphics.Bitmap

internal class ImageDownload(private val cache: DefaultImageCache, private val url: String) {
    /**
     * Download the image and store it in the cache
     * @return the downloaded bitmap, or a failure when every attempt failed
     */
    suspend fun download(): Result<Bitmap> {
        // Marked while fetching, so cacheImage does not start the same download twice.
        cache.downloadsInProgress.add(url)
        val bitmap = BitmapFetchRetry(url, cache).fetch()
        cache.downloadsInProgress.remove(url)

        // When the fetch yields no bitmap, nothing is written to the cache.
        if (bitmap == null) {
            return Result.Failure("Failed to download image $url", 0)
        }
        // Writing happens after the in-progress mark is removed; the same bitmap is then returned.
        BitmapCacheWriter(cache, url, bitmap).write()
        return Result.Success(bitmap)
    }
}
