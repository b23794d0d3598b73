/*
 * Lists the journal export formats. Each has a dotted uppercase extension (".PDF") and a lowercase
 * name from toString ("pdf").
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.abstract_entity.StringExtendable

@Suppress("EnumEntryName")
enum class FoodJournalPrintFormat : StringExtendable {
    PDF, CSV;

    override fun toStringExtension(): String =
        when (this) {
            PDF -> ".PDF"
            CSV -> ".CSV"
        }

    override fun toString(): String =
        when (this) {
            PDF -> "pdf"
            CSV -> "csv"
        }
    companion object {
        fun fromIndex(i: Int): FoodJournalPrintFormat {
            // Index 0 gives PDF and 1 gives CSV; any other index throws.
            return values()[i]
        }
    }
}
