/*
 * Told whether the device is connected each time connectivity changes.
 */
package com.draratix.android.sdk.network

interface NetworkListener {
    fun onConnectivityChanged(connected: Boolean)
}
