/*
 * Checks that in a Robolectric application the advertising info lookup returns the
 * AdvertisingIdUnavailable result instead of an ID.
 */
package com.draratix.android.sdk.utility

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdvertisingIdProviderTest {
    @Test
    fun unavailableWithoutGooglePlayServices() = runBlocking {
        val result = AdvertisingIdProvider.getAdvertisingInfo(RuntimeEnvironment.getApplication())

        // assertSame requires the very same instance, so the result must be that single shared
        // object.
        assertSame(AdvertisingIdResult.AdvertisingIdUnavailable, result)
    }
}
