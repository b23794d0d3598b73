package com.selrobex.android.cores.core_common_utils.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Limits the digits after the first '.' or ',' to maxDecimalPlaces. Text without a separator
 * passes unchanged.
 */
class DecimalPlacesInputFilter(private val maxDecimalPlaces: Int) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        spanned: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        var decimalIndex = -1
        for (i in spanned.indices) {
            if (spanned[i] == '.' || spanned[i] == ',') {
                decimalIndex = i
                break
            }
        }

        if (decimalIndex >= 0) {
            // A second separator is never accepted
            if (source.toString() == "." || source.toString()==",") {
                return ""
            }
            // Edits before the separator or replacing the whole text are allowed
            if (dend <= decimalIndex) {
                return null
            }
            if (spanned.length - (dend - dstart) <= 0) {
                return null
            }
            // This counts the decimals the text would hold after the edit. With a limit of 2, typing
            // one digit after "1.5" gives 2 and fits, while typing one after "1.55" gives 3 and is refused.
            if (spanned.length - decimalIndex - 1 - (dend - dstart) + (end - start) <= maxDecimalPlaces) {
                return null
            }
            // An empty result drops the typed input.
            return ""
        }

        return null
    }
}
