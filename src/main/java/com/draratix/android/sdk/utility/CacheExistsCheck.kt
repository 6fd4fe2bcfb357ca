package com.draratix.android.sdk.utility

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CacheExistsCheck(
    private val cache: DefaultImageCache,
    private val key: String
) {

    /**
     * Check if the image is in the memory cache or on disk
     * @return whether the image is cached
     */
    suspend fun exists() : Boolean {
        if (cache.memoryCache.containsKey(key)) {
            return true
        }

        val file = withContext(Dispatchers.IO) {
            // The same file that BitmapCacheWriter writes.
            cache.cacheFile(key)
        }

        return file.exists()
    }
}
