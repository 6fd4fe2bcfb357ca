/*
 * Suspends while it stores the picture at a URL, reporting a Result that holds a string.
 */
package com.draratix.android.sdk.utility

import android.content.Context

interface PictureStorageHandler {
    suspend fun storePicture(url: String, context: Context): Result<String>
}
