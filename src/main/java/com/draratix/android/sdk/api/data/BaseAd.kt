package com.draratix.android.sdk.api.data

/**
 * @property offerCancelAlert the alert that asks before an unfinished ad is closed, if any
 */
class BaseAd(
    val adFormat: String,
    val closable: Boolean,
    val offerCancelAlert: OfferCancelAlert?
)
