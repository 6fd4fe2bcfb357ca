/*
 * initialize suspends until the engine is ready for the core script.
 */
package com.draratix.android.sdk.utility

/**
 * Prepares the JS engine before the core runs in it.
 */
interface JsInitializer {
    suspend fun initialize()
}
