/*
 * Passes the context, entries and text views unchanged to showTotalValues, adding no logic of its
 * own.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.widget.TextView
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry

internal suspend fun FoodJournalFragment.setTotalValues(ctx: Context?, entries: Array<RecipeJournalEntry?>, views: Array<TextView?>) {
    showTotalValues(ctx, entries, views)
}
