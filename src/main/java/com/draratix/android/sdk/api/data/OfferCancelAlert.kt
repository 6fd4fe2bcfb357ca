package com.draratix.android.sdk.api.data

/**
 * The texts of the dialog that asks whether to leave an unfinished ad.
 */
class OfferCancelAlert(
    val message: String,
    val positiveButtonText: String,
    val negativeButtonText: String
)
