package com.draratix.android.sdk.utility

import android.content.Context
import android.graphics.Bitmap
import com.draratix.android.sdk.network.NetworkController
import java.io.File
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Bitmaps are held through SoftReferences, so the garbage collector may clear an entry under
 * memory pressure; a cleared entry counts as a memory miss and the disk copy is loaded.
 */
class DefaultImageCache(
    val context: Context,
    val networkController: NetworkController,
    val memoryCache: MutableMap<String, SoftReference<Bitmap>> = ConcurrentHashMap(),
    val retryCount: Int = 3, // Number of attempts when fetching a bitmap
): ImageCache {

    val downloadsInProgress: MutableSet<String> = HashSet()

    /**
     * The disk copy of the image under [key], named by the key's hashCode.
     */
    internal fun cacheFile(key: String) = File(context.cacheDir, key.hashCode().toString())

    override suspend fun cacheImage(url: String) {
        withContext(Dispatchers.IO) {
            // A URL already in this set returns at once without checking or filling the cache.
            if (downloadsInProgress.contains(url)) {
                DraraTixLog.d("Image $url download already in progress")
                return@withContext
            }

            if (CacheExistsCheck(this@DefaultImageCache, url).exists()) {
                DraraTixLog.d("Image $url already cached")
            } else {
                ImageDownload(this@DefaultImageCache, url).download()
            }
        }
    }

    override suspend fun getBitmap(url: String): Result<Bitmap> {
        return withContext(Dispatchers.IO) {
            DraraTixLog.d("fetching [${url}]")

            // On a miss, the download result is returned as is, so the caller gets the freshly
            // fetched bitmap or its failure.
            if (!CacheExistsCheck(this@DefaultImageCache, url).exists()) {
                // Not cached yet, so download it
                return@withContext ImageDownload(this@DefaultImageCache, url).download()
            }

            // Memory first, then disk; if both give null, failure is reported with code 0.
            // Try to find it in memory
            val bitmap = memoryCache[url]?.get() ?: DiskBitmapLoad(this@DefaultImageCache, url).load()
                ?: return@withContext Result.Failure("Failed to retrieve image from cache", 0, null)

            return@withContext Result.Success(bitmap)
        }
    }

}
