package com.draratix.android.sdk.jsAlertDialog

/**
 * Builds the dialogs that the ad's JavaScript opens.
 */
class JsAlertDialogFactory
