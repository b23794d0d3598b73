/*
 * Pairs a locale with a text and compares instances by value. equals and hashCode both use the two
 * fields, so equal pairs behave as the same key in maps and sets.
 */
package com.selrobex.android.cores.core_network.dto

import androidx.annotation.Keep

@Keep
class TranslationValuesDTO (
    var languageLocale: String = "",
    var text: String = ""
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TranslationValuesDTO) return false

        if (languageLocale != other.languageLocale) return false
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses 31 times the locale hash plus the text hash. Both fields are non-null, so no null
        // branch is needed.
        var result = languageLocale.hashCode()
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "TranslationValuesDTO(languageLocale=$languageLocale, text=$text)"
    }
}
