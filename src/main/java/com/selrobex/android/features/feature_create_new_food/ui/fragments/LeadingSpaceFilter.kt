package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.text.InputFilter
import android.text.Spanned

internal class LeadingSpaceFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Only input inserted after nothing but spaces counts as leading.
        for (i in 0 until dstart) {
            if (dest[i] != ' ') {
                // Returning null keeps the inserted text exactly as typed.
                return null
            }
        }

        // Drop the spaces at the start of the inserted text.
        var index = start
        while (index < end && source[index] == ' ') {
            index++
        }
        // No leading spaces to strip, so the input is accepted as is.
        if (index == start) {
            return null
        }

        // Pasting "  ab" into an empty field inserts "ab"; input of only spaces inserts nothing.
        return source.subSequence(index, end)
    }
}
