/*
 * Tests NetworkTypeProvider's label for the active network by giving it Robolectric capabilities.
 * A WIFI transport is labelled "WIFI" only when the network has both INTERNET and VALIDATED. With
 * INTERNET alone, or with no active network at all, the label is "Undetermined". A new provider is
 * built after each change to the shadow state.
 */
package com.draratix.android.sdk.utility

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetworkTypeProviderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!

    /**
     * Always adds the WIFI transport; only the capability list varies between cases.
     */
    private fun activeNetworkHas(vararg capabilities: Int) {
        val networkCapabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(networkCapabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        capabilities.forEach { shadowOf(networkCapabilities).addCapability(it) }
        // The capabilities are attached to whatever activeNetwork is at that moment.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, networkCapabilities)
    }

    @Test
    fun labelsAValidatedWifiNetwork() {
        activeNetworkHas(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED)

        assertEquals("WIFI", NetworkTypeProvider(context).getConnectionType())
    }

    @Test
    fun undeterminedWhenNotValidatedOrWithoutNetwork() {
        // INTERNET without VALIDATED is not enough for the "WIFI" label.
        activeNetworkHas(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        assertEquals("Undetermined", NetworkTypeProvider(context).getConnectionType())

        shadowOf(connectivity).setDefaultNetworkActive(false)
        // With no default network active and no active network info, the provider falls back to
        // the same "Undetermined" label.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals("Undetermined", NetworkTypeProvider(context).getConnectionType())
    }
}
