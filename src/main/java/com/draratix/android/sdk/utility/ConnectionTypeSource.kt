/*
 * Returns the current connection type as text, without suspending.
 */
package com.draratix.android.sdk.utility

interface ConnectionTypeSource {
    fun getConnectionType(): String
}
