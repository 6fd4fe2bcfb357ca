/*
 * Tests PictureDownloader.storePicture, wrapped in awaitOnMain. A valid URL queues exactly one
 * DownloadManager request and returns Success. An unparseable string returns a Failure with the
 * INVALID_URI code and shows the unable-to-save toast.
 */
package com.draratix.android.sdk.utility

import android.app.DownloadManager
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.draratix.android.R
import com.draratix.android.sdk.awaitOnMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PictureDownloaderTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun enqueuesTheDownload() {
        val result = awaitOnMain { PictureDownloader().storePicture("https://example.com/cat.png", context) }

        assertTrue(result is Result.Success)
        val downloads = shadowOf(context.getSystemService(DownloadManager::class.java))
        // Counts requests queued on the shadow DownloadManager, so a second enqueue from one call
        // would fail here.
        assertEquals(1, downloads.requestCount)
    }

    @Test
    fun badUriFailsWithAToast() {
        val result = awaitOnMain { PictureDownloader().storePicture("not a url", context) }

        // The failure code is the enum's ordinal, so reordering PictureStoreError changes the
        // expected code.
        assertEquals(PictureStoreError.INVALID_URI.ordinal, (result as Result.Failure).code)
        assertEquals(context.getString(R.string.draratix_unable_to_save_image), ShadowToast.getTextOfLatestToast())
    }
}
