/*
 * Decodes Base64 session params to text; input that is not valid Base64 makes Base64.decode throw
 * IllegalArgumentException.
 */
package com.draratix.android.sdk.model

import android.util.Base64

object SessionParamsEncoder {
    /**
     * @return the UTF-8 text of the Base64 [encoded]
     */
    fun decode(encoded: String): String = String(Base64.decode(encoded, Base64.DEFAULT), Charsets.UTF_8)
}
