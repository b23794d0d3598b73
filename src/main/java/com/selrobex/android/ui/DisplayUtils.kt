/*
 * Converts dp to whole pixels with the display density, and checks whether the current
 * configuration is in night mode.
 */
package com.selrobex.android.ui

import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue

object DisplayUtils {
    fun dpToPx(context: Context, dp: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        // Truncates toward zero: 10.3dp at density 2.0 is 20.6, returned as 20.
        return try {
            // falls back to TypedValue when the density field is missing
            (dp * displayMetrics.density).toInt()
        } catch (err: NoSuchFieldError) {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics).toInt()
        }
    }


    fun isNightMode(context: Context): Boolean {
        // The mask keeps only the night bits of uiMode.
        val currentNightMode = context.resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES
    }
}
