/*
 * Converts with the display density and rounds to the nearest value: at density 2, 3 px is 1.5 dp
 * and becomes 2.
 */
package com.draratix.android.sdk.utility

import android.content.Context
import kotlin.math.roundToInt

object ViewSizeUtils {
    fun pxToDp(px: Int, context: Context): Int = (px / context.resources.displayMetrics.density).roundToInt()

    fun dpToPx(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
