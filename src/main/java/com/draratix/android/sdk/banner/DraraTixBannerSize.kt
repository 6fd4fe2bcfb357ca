/*
 * Fixed banner sizes are singletons and any other size uses the custom class; values are dp, so
 * 320x50 at density 2 lays out as 640x100 px.
 */
package com.draratix.android.sdk.banner

/**
 * The size of a banner ad, in dp.
 */
sealed class DraraTixBannerSize(val width: Int, val height: Int) {
    object DraraTixAdSizeShort : DraraTixBannerSize(300, 50)
    object DraraTixAdSizeBanner : DraraTixBannerSize(320, 50)
    object DraraTixAdSizeMediumRectangle : DraraTixBannerSize(300, 250)
    object DraraTixAdSizeLeaderboard : DraraTixBannerSize(728, 90)
    object DraraTixAdSizeSkyScraper : DraraTixBannerSize(160, 600)
    /**
     * Takes any values unchecked, and two instances of equal size are not equal, since no equals
     * is defined.
     */
    class DraraTixAdSizeCustom(width: Int, height: Int) : DraraTixBannerSize(width, height)
}
