package com.selrobex.android.cores.core_common_components

import com.selrobex.android.R

/**
 * How an FSListItemView's title reads; the ordinal is what the view stores and its `listVariant`
 * attribute holds. Unread rows stand out in bold.
 */
enum class ListVariant(val textAppearance: Int) {
    Default(com.google.android.material.R.style.TextAppearance_MaterialComponents_Body1),
    Read(com.google.android.material.R.style.TextAppearance_MaterialComponents_Body1),
    Unread(R.style.FSListItemUnreadTitleText);

    fun value(): Int = ordinal

    companion object {
        /** An ordinal out of range reads as Default. */
        @JvmStatic
        fun fromOrdinal(ordinal: Int): ListVariant = entries.getOrElse(ordinal) { Default }
    }
}
