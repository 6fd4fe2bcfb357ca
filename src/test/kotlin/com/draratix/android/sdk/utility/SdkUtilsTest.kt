package com.draratix.android.sdk.utility

import android.Manifest
import android.content.Intent
import android.net.Uri
import com.draratix.android.R
import com.draratix.android.sdk.banner.DraraTixBannerSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun openUrlStartsABrowsableActivityWithoutUriGrants() {
        assertTrue(openUrl(context, "intent://ad.test/page#Intent;scheme=https;launchFlags=0x1;end"))

        val started = shadowOf(context).nextStartedActivity
        assertEquals(Uri.parse("https://ad.test/page"), started.data)
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE))
        // The flags equal exactly FLAG_ACTIVITY_NEW_TASK, so the grant flag from the URI was
        // dropped. NEW_TASK is needed because the start comes from an application context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags)
    }

    @Test
    fun bannerSizeAndPlacementNameFromXml() {
        // The attribute value "2" selects the medium rectangle size.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.draraTixAdSize, "2")
            .addAttribute(R.attr.draraTixPlacementName, "banner")
            .build()
        assertSame(DraraTixBannerSize.DraraTixAdSizeMediumRectangle, getBannerSize(context, attrs))
        assertEquals("banner", getPlacementName(context, attrs))

        // An unknown size value such as "9" gives null, and a missing placement attribute also
        // gives null.
        val unknown = Robolectric.buildAttributeSet().addAttribute(R.attr.draraTixAdSize, "9").build()
        assertNull(getBannerSize(context, unknown))
        assertNull(getPlacementName(context, unknown))
    }

    @Test
    fun requestedPermissionsAndUrlValidity() {
        // INTERNET must be among the permissions that the test manifest requests.
        assertTrue(Manifest.permission.INTERNET in getRequestedPermissions(context))
        assertTrue("https://ad.test/".isValidUrl())
        // A string with a space and no scheme is not a valid URL.
        assertFalse("ad test".isValidUrl())
    }
}
