package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import kotlinx.coroutines.coroutineScope
import app.factories.WidgetComponentProvider

class RecipeJournalEntry {
    var dateInt: Int = 0

    companion object {
        suspend fun saveVerifiedEntryToDb(ctx: Context, entry: RecipeJournalEntry) {
            coroutineScope {
                // A new provider is built on every call; nothing here caches it.
                val widgetDataSource = WidgetComponentProvider().getWidgetDataSource(ctx)

                // An unset dateInt stays 0 and is passed to the streak counter unchanged.
                val currentDateInt = entry.dateInt
                // the second argument is left at its default
                widgetDataSource.tryIncreaseFoodStreakCounter(currentDateInt)
            }
        }
    }
}
