package com.draratix.android.sdk.utility

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.File
import java.lang.ref.SoftReference

internal class DiskBitmapLoad(private val cache: DefaultImageCache, private val key: String) {
    /**
     * Load the image that BitmapCacheWriter wrote and put it back into the memory cache
     * @return the bitmap, or null when there is none on disk
     */
    fun load(): Bitmap? {
        val file = File(cache.context.cacheDir, key.hashCode().toString())
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return null
        cache.memoryCache[key] = SoftReference(bitmap)
        return bitmap
    }
}
