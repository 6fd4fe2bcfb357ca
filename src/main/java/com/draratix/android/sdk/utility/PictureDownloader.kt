/*
 * Checks a picture URL and hands it to the system DownloadManager, which saves the picture under
 * the public Pictures directory with a timestamped name. Each rejection returns Result.Failure
 * carrying a PictureStoreError ordinal as its code. Success only means the request was enqueued,
 * so its value is an empty string.
 */
package com.draratix.android.sdk.utility

import android.Manifest.permission
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A class which stores a downloaded picture to the device's downloads.
 */
internal class PictureDownloader(
    private val failureToastHandler: FailureToastHandler = ToastNotifier(),
) : PictureStorageHandler, FailureToastHandler by failureToastHandler {

    /**
     * Enqueues a download of the picture at [url] into the device's pictures directory.
     */
    override suspend fun storePicture(url: String, context: Context): Result<String> =
        withContext(Dispatchers.IO) {
            // Before Android 10, writing to the public Pictures directory needs
            // WRITE_EXTERNAL_STORAGE; from Android 10 on, this check is skipped.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(
                    context,
                    permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                failureToastHandler.showFailureToast(context)
                return@withContext Result.Failure(
                    "Failed to download.  No external storage permission",
                    PictureStoreError.FAILED_TO_STORE_TO_DOWNLOAD.ordinal
                )
            }

            // The URL is rejected only when it fails both isValidUrl and the file-URL test.
            if (!url.isValidUrl() && !URLUtil.isFileUrl(url)) {
                DraraTixLog.e("Picture URI is invalid")
                failureToastHandler.showFailureToast(context)
                return@withContext Result.Failure(
                    "Picture URI is invalid",
                    PictureStoreError.INVALID_URI.ordinal
                )
            }

            try {
                var filename = URLUtil.guessFileName(url, null, null)
                val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                try {
                    with(filename) {
                        // The timestamp goes before the last extension, so a guessed "cat.jpg"
                        // becomes "cat-<yyyyMMdd_HHmmss>.jpg" and downloads made in different
                        // seconds get different names.
                        filename = substringBeforeLast('.') + "-" + timestamp + "." + substringAfterLast('.')
                    }
                } catch (e: Exception) {
                    // keep the guessed file name
                }

                val uri = Uri.parse(url)
                val dlManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val dlRequest = DownloadManager.Request(uri).apply {
                    setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, filename)
                    allowScanningByMediaScanner()
                    // The MIME type is always image/jpeg, whatever the URL's extension.
                    setMimeType("image/jpeg")
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION)
                    setTitle(filename)
                }

                // enqueue returns once the request is queued, so a later download failure does not
                // show up in the returned Result.
                dlManager.enqueue(dlRequest)
                Result.Success("")
            } catch (e: Exception) {
                DraraTixLog.e("Error making request to image url: ${e.message}")
                Result.Failure(
                    "Picture failed to download",
                    PictureStoreError.FAILED_TO_STORE_TO_DOWNLOAD.ordinal
                )
            }
        }
}
