/*
 * Rejects an edit when the resulting text, parsed as a number, falls outside the range from min to
 * max; the bounds may come in either order.
 */
package com.selrobex.android.cores.core_utils

import android.text.InputFilter
import android.text.Spanned

class RangeInputFilter(min: String, max: String, constraintExceededCallbacks: ConstraintCallbacks): InputFilter {
    interface ConstraintCallbacks {
        fun onConstraintExceeded()
    }

    private var constraintCallbacks: ConstraintCallbacks = NoOpCompletionListener()
    private var minValue = 0.0
    private var maxValue = 0.0

    init {
        // Non-numeric bounds throw NumberFormatException here, at construction.
        minValue = min.toDouble()
        maxValue = max.toDouble()

        this.constraintCallbacks = constraintExceededCallbacks
    }

    private fun isInRange(a: Double, b: Double, c: Double): Boolean {
        return if (b > a) c in a..b else c in b..a
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        try {
            val sourceOfDest = dest.toString()

            // Builds the would-be text by cutting the replaced span out of dest and putting source
            // in at dstart. With min "1", max "100" and dest "10", typing "5" at the end gives
            // 105, which is out of range.
            val begin = sourceOfDest.substring(0, dstart) + sourceOfDest.substring(dend, sourceOfDest.length)

            val sourceBeginning = begin.substring(0, dstart)
            val sourceEnd = begin.substring(dstart, begin.length)

            val newVal = "$sourceBeginning$source$sourceEnd".toDouble()
            if (isInRange(minValue, maxValue, newVal)) {
                return null
            }
            // The callback fires only when the field already held text. A result that doesn't
            // parse, such as an empty field, is rejected without it.
            if (dest.isNotEmpty())
                constraintCallbacks.onConstraintExceeded()
        } catch (_: NumberFormatException) { }

        return ""
    }
}
