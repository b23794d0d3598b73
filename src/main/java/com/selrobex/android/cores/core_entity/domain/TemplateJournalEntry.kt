/*
 * Declares an abstract journal-entry base whose nested find-type enum turns an ordinal back into a
 * value: 0 gives Recent, 1 gives Favorite, and any other number throws.
 */
package com.selrobex.android.cores.core_entity.domain

abstract class TemplateJournalEntry : AbstractJournalEntry() {
    enum class JournalEntryFindType {
        Recent, Favorite;

        companion object {
            fun fromOrdinal(value: Int): JournalEntryFindType {
                return values()[value]
            }
        }
    }
}
