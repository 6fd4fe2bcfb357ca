/*
 * Receives the outcome of a permission request together with the id that the request used.
 */
package com.draratix.android.sdk.jsAlertDialog

interface ActivityEventListener {
    fun onPermissionResponse(granted: Boolean, permissionId: Int)
}
