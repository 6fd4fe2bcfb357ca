package com.draratix.android.sdk.utility

import android.graphics.Bitmap

import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.SoftReference

internal class BitmapCacheWriter(private val cache: DefaultImageCache, private val key: String, private val bitmap: Bitmap) {
    /**
     * Store the bitmap in the memory cache and write it to disk
     */
     fun write() {
        // The memory entry is set before the disk write, so the image stays usable even if writing
        // fails; SoftReference lets the GC reclaim it.
        cache.memoryCache[key] = SoftReference(bitmap)

        try {
            // Named by the key's hashCode, the same name CacheExistsCheck looks up.
            val file = cache.cacheFile(key)
            BufferedOutputStream(FileOutputStream(file), 1024 * 64 -1).use { stream ->
                // PNG is lossless, so the quality value 0 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream)
                stream.flush()
            }
        } catch (e: IOException) {
            // Bad luck.  We can still go on.
            DraraTixLog.e("Exception storing the image $key to disk", e)
        }
    }

}
