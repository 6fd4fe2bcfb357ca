/*
 * Reordering these entries changes their ordinals, and with them the codes that get reported.
 */
package com.draratix.android.sdk.utility

/**
 * The ordinals are the failure codes that [PictureStorageHandler] reports.
 */
enum class PictureStoreError {
    INVALID_URI,
    FAILED_TO_STORE_TO_DOWNLOAD
}
