/*
 * Limits how many digits may follow the decimal point, on top of DigitsKeyListener's filtering,
 * which here is unsigned with a point allowed. An edit that would push the decimal part past
 * maxDigits is dropped by returning an empty string.
 */
package com.selrobex.android.cores.core_utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.DigitsKeyListener

class DecimalDigitsInputFilter(private var maxDigits: Int) : DigitsKeyListener(false, true) {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        var dStart = dstart
        // The parent returns null when it keeps the typed text unchanged, so the code then falls
        // back to source from start to end.
        val filtered = super.filter(source, start, end, dest, dStart, dend)
        val input: CharSequence
        val off: Int
        val len: Int
        if (filtered != null) {
            input = filtered
            off = 0
            len = filtered.length
        } else {
            input = source
            off = start
            len = end
        }

        val itlen = len - off

        if (itlen == 0) return input
        val destlen = dest.length

        var commaPos = -1
        // Only dest before the insertion point is searched for a point.
        for (i in 0..<dStart) {
            if (dest[i] == '.') {
                commaPos = i
                break
            }
        }
        if (commaPos != -1) {
            // With dest "1.25", maxDigits 2 and "3" typed at the end: 4 - 1 - 1 - 0 + 1 = 3 > 2, so
            // the input is rejected; typed over a selected decimal it replaces, it fits.
            if (destlen - commaPos - 1 - (dend - dStart) + itlen > maxDigits) return ""
        } else {
            for (i in off..<len) {
                if (input[i] == '.') {
                    commaPos = i
                    break
                }
            }
            // Example: dest "12", ".345" typed at the end, maxDigits 2: digits is 3 and
            // digitsAfter is 0, and 3 > 2, so the input is rejected.
            if (commaPos != -1) {
                val digits = len - 1 - commaPos
                val digitsAfter = destlen - dend
                if (digits + digitsAfter > maxDigits) return ""
            }
        }

        return SpannableStringBuilder(input, off, len)
    }

}
