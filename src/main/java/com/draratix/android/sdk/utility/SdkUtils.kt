@file:JvmName("SdkUtils")

package com.draratix.android.sdk.utility

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.AttributeSet
import android.webkit.URLUtil
import com.draratix.android.R
import com.draratix.android.sdk.banner.DraraTixBannerSize

fun openUrl(context: Context, url: String): Boolean {
    // From M on, android-app: URIs are parsed as well as intent: URIs.
    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Intent.parseUri(
            url,
            Intent.URI_INTENT_SCHEME or Intent.URI_ANDROID_APP_SCHEME
        )
    } else {
        Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
    }
    // Only activities marked browsable can match. Clearing component and selector stops the URI
    // from naming a specific target.
    intent.addCategory(Intent.CATEGORY_BROWSABLE)
    intent.component = null
    intent.selector = null
    // Removes every URI grant flag parsed from the URI, so the started activity gets no read or
    // write access to this app's content URIs.
    intent.flags = intent.flags and (
        Intent.FLAG_GRANT_READ_URI_PERMISSION or
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
        ).inv()
    // Needed because the context may not be an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // False only when no activity handles the intent. A malformed URI throws from parseUri to the
    // caller.
    try {
        DraraTixLog.d("Starting Activity for intent $intent")
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        DraraTixLog.d("Unable to start activity for intent $intent")
        return false
    }
    return true
}

/**
 * Gets the banner size from XML
 *
 * @param context Context
 * @param attrs AttributeSet
 * @return DraraTixBannerSize? null if DraraTixAdSize is not defined in XML or not recognized
 */
fun getBannerSize(context: Context, attrs: AttributeSet): DraraTixBannerSize? {
    val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.DraraTixView, 0, 0)
    // Int.MIN_VALUE marks an attribute absent from XML, kept apart from the real values 0 to 5.
    val adSize = typedArray.getInteger(R.styleable.DraraTixView_draraTixAdSize, Int.MIN_VALUE)
    typedArray.recycle()

    if (adSize == Int.MIN_VALUE) {
        DraraTixLog.d("DraraTixAdSize not defined in XML")
        return null
    }

    return when (adSize) {
        0 -> DraraTixBannerSize.DraraTixAdSizeShort
        1 -> DraraTixBannerSize.DraraTixAdSizeBanner
        2 -> DraraTixBannerSize.DraraTixAdSizeMediumRectangle
        3 -> DraraTixBannerSize.DraraTixAdSizeLeaderboard
        4 -> DraraTixBannerSize.DraraTixAdSizeSkyScraper
        // Value 5 gives a custom size of 0 by 0.
        5 -> DraraTixBannerSize.DraraTixAdSizeCustom(
            0,
            0
        )
        else -> {
            DraraTixLog.d("Could not determine DraraTixAdSize from attributes")
            null
        }
    }
}

/**
 * Gets the placement name from XML
 *
 * @param context Context
 * @param attrs AttributeSet
 * @return Placement name or null if it is not defined in XML
 */
fun getPlacementName(context: Context, attrs: AttributeSet): String? {
    val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.DraraTixView, 0, 0)
    val placementName = typedArray.getString(R.styleable.DraraTixView_draraTixPlacementName)
    typedArray.recycle()

    if (placementName == null) {
        DraraTixLog.d("DraraTixPlacementName not defined in XML")
    }
    return placementName
}

fun getRequestedPermissions(context: Context): List<String> {
    return ArrayList<String>().apply {
        // A manifest that requests no permissions yields null here, so the list is empty.
        context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_PERMISSIONS
        ).requestedPermissions?.let {
            for (permission in it) {
                add(permission)
            }
        }
    }
}

/**
 * Checks if this URL is valid
 *
 * @receiver Url string
 * @return true if the URL is in a valid format, otherwise false.
 */
fun String.isValidUrl(): Boolean = URLUtil.isValidUrl(this)
