package com.selrobex.android.cores.core_provider

/**
 * The recipe journal entry table's contract under the name its readers use.
 */
typealias RecipeJournalEntryContract = RecipeJournalEntry2
