/*
 * Reads the cached image file for one key and puts the bitmap back into the memory cache.
 */
package com.draratix.android.sdk.utility

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.lang.ref.SoftReference

internal class DiskBitmapLoad(private val cache: DefaultImageCache, private val key: String) {
    /**
     * Load the image that BitmapCacheWriter wrote and put it back into the memory cache
     * @return the bitmap, or null when there is none on disk
     */
    fun load(): Bitmap? {
        val file = cache.cacheFile(key)
        // decodeFile gives null for a missing or undecodable file, so nothing is cached in that
        // case.
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return null
        // Held softly, so the garbage collector may drop it under memory pressure, and a later
        // lookup then falls back to disk.
        cache.memoryCache[key] = SoftReference(bitmap)
        return bitmap
    }
}
