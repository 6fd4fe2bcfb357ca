package com.draratix.android.sdk.utility

import org.json.JSONObject

/**
 * Returns the string for the key `key`, or null if the key does not exist,
 * or if the value is a JSON null. This is different from [JSONObject.optString] which returns the
 * default value for JSON nulls.
 */
internal fun JSONObject.optNullableString(key: String): String? {
    // isNull is true for a missing key as well as JSON null, so getString only runs when a value
    // exists.
    return if (isNull(key)) { null } else { getString(key) }
}
