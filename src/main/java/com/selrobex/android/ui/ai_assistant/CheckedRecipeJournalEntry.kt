/*
 * Pairs a recipe journal entry with a mutable checked flag for selection lists.
 */
package com.selrobex.android.ui.ai_assistant

import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry

data class CheckedRecipeJournalEntry(
    val recipeJournalEntry: RecipeJournalEntry,
    var isChecked: Boolean
)
