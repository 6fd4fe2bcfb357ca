/*
 * cacheImage stores an image by its URL, and getBitmap returns it wrapped in Result.
 */
package com.draratix.android.sdk.utility

import android.graphics.Bitmap

interface ImageCache {
    suspend fun cacheImage(url: String)

    suspend fun getBitmap(url: String): Result<Bitmap>
}
