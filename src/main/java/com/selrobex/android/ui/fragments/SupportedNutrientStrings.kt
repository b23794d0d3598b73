/*
 * Appends each journal column's localized name to result, skipping null names, and adds nothing
 * while no activity is attached.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.JournalColumn

internal suspend fun FoodJournalFragment.supportedNutrientStrings(
    journalColumns: Array<JournalColumn>,
    result: ArrayList<String>
) {
    journalColumns.forEach {
        val context = this.activity ?: return@forEach
        it.toString(context)?.let { localized -> result.add(localized) }
    }
}
