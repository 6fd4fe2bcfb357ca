/*
 * Labels the active network with a short string such as "WIFI", "roaming", a cellular subtype
 * name, "Bluetooth" or "Undetermined", and logs the label before returning it. From API 23 it
 * reads the NetworkCapabilities of the active network, while older releases fall back to the
 * NetworkInfo type. Both branches yield null when no label applies, and a single elvis turns every
 * null into "Undetermined".
 */
package com.draratix.android.sdk.utility

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.getSystemService

class NetworkTypeProvider(private val context: Context) : ConnectionTypeSource {

    override fun getConnectionType(): String {
        return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val connectMgr = context.getSystemService<ConnectivityManager>()

            val networkCapabilities =
                connectMgr?.getNetworkCapabilities(connectMgr.activeNetwork)
            when {
                // No active network, or one that lacks internet access or is not yet validated,
                // counts as undetermined whatever its transport.
                networkCapabilities == null -> null
                !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> null
                !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) -> null

                // Transports are tested in this order and the first match wins, so a network that
                // reports both Wi-Fi and VPN is labelled "WIFI".
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    "WIFI"
                }
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    // Roaming takes precedence over the subtype; otherwise the label is the
                    // subtype name of the active NetworkInfo, and a null name also ends up as
                    // "Undetermined".
                    if (context.getSystemService<TelephonyManager>()
                            ?.isNetworkRoaming == true
                    ) {
                        "roaming"
                    } else {
                        connectMgr?.activeNetworkInfo?.subtypeName
                    }
                }
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> {
                    "Bluetooth"
                }
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    "Ethernet"
                }
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> {
                    "VPN"
                }
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> {
                    "Wifi Aware"
                }
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) -> {
                    "Lowpan"
                }
                else -> {
                    null
                }
            }
        } else {
            val connectMgr = context.getSystemService<ConnectivityManager>()

            val netInfo = connectMgr?.activeNetworkInfo

            // A null NetworkInfo makes all three flags false, so the when below returns null.
            val isConnected = netInfo?.isConnected == true
            val isWiFi = netInfo?.type == ConnectivityManager.TYPE_WIFI
            val isMobile = netInfo?.type == ConnectivityManager.TYPE_MOBILE

            when {
                !isConnected -> {
                    null
                }
                isWiFi -> {
                    "WIFI"
                }
                isMobile -> {
                    if (context.getSystemService<TelephonyManager>()
                            ?.isNetworkRoaming == true
                    ) {
                        "roaming"
                    } else {
                        netInfo?.subtypeName
                    }
                }
                else -> {
                    null
                }
            }
        } ?: "Undetermined")
            .also {
            // Logs the final label, including the "Undetermined" fallback.
            DraraTixLog.d("Connection Type:$it")
        }
    }
}
