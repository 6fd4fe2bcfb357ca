package com.draratix.android.sdk.powersavemode

/**
 * The device's power save state; handed in by the SDK's caller.
 */
interface PowerSaveMode
