/*
 * Caps an edit field's total text length: maxDigits normally, maxDecimalDigits once a '.' or ','
 * is already present or being typed. filter returns null to accept the input, "" to reject it, or
 * a shortened prefix that fits the room left.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.text.InputFilter
import android.text.Spanned

class DecimalDigitsInputFilter(private var maxDigits: Int, private var maxDecimalDigits: Int) :
    InputFilter {
    override fun filter(
        source: CharSequence, start: Int, end: Int, dest: Spanned,
        dstart: Int, dend: Int
    ): CharSequence? {

        // A separator in the typed text switches to the decimal length limit
        var digitsBeforeZero = maxDigits
        for (j in source.indices) {
            val char = source[j]
            if (char == '.' || char == ',') {
                digitsBeforeZero = maxDecimalDigits
            }
        }

        val digits: Int =
            if (dest.toString().contains(".") || dest.toString().contains(",")) maxDecimalDigits else digitsBeforeZero

        // Room left once the replaced range is gone: with a limit of 5 and "1234", inserting at
        // the end leaves 5 - (4 - 0) = 1 character.
        val charsMaxLen = digits - (dest.length - (dend - dstart))

        if (charsMaxLen <= 0) {
            return ""
        }

        return if (end - start <= charsMaxLen) {
            null
        }

        else {
            var keep = charsMaxLen + start

            // Do not cut a surrogate pair in half
            if (Character.isHighSurrogate(
                    source[keep - 1]
                ) && --keep == start
            ) {
                ""
            } else source.subSequence(start, keep)
        }
    }
}
