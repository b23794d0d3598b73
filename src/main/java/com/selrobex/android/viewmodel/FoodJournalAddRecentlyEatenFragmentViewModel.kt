/*
 * Loads the recently eaten entries for one meal type when the view model is created, by launching
 * the base loadData on viewModelScope and posting its result to dataResult. prepareData reads the
 * entry limit from the selected day's widget data and, if needed, refreshes the stats through a
 * bulk update. It then looks up the recent stats and turns them into sectioned list items.
 * generateItems depends on both maxEntries and userStats, so it is only usable after prepareData
 * has assigned them.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryUserStat
import com.selrobex.android.cores.core_entity.domain.TemplateJournalEntry
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_network.task.BulkUpdateBackgroundOperation
import com.selrobex.android.ui.fragments.CheckedItemsView
import com.selrobex.android.ui.fragments.FoodJournalAddRecentlyEatenFragment
import com.selrobex.android.ui.fragments.RecentlyEatenItemsGenerator
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch

/**
 * fragment is nullable, but generateItems passes it through checkNotNull, so building items with a
 * null fragment throws IllegalStateException.
 */
class FoodJournalAddRecentlyEatenFragmentViewModel(
    application: Application,
    private val fragment: CheckedItemsView?,
    private val arguments: Bundle?
) : AbstractViewModel(application) {
    var entries = listOf<Any>()
    var synced = false
    var mealType = MealType.All
    var userStats: Array<RecipeJournalEntryUserStat>? = null
    var loaded = false
        private set
    var userStatSynced = false
    /**
     * Stays null until prepareData runs; generateItems casts it with "as Int", which throws if it
     * is called before then.
     */
    private var maxEntries: Int? = null

    init {
        viewModelScope.launch {
            val data = loadData(application)
            dataResult.value = data
        }
    }

    /**
     * Syncs only when the cache has timed out and the screen was opened from the food journal. Any
     * failure other than HttpForbiddenException is logged and rethrown, so
     * RecipeJournalEntryUserStat.sync is skipped.
     */
    private suspend fun syncUserStatIfNeeded(isCacheTimeout: Boolean, context: Context) {
        if (isCacheTimeout && isFromFoodJournal()) {
            try {
                BulkUpdateBackgroundOperation.startOperation(context)
            } catch (hfe: HttpForbiddenException) {
                // Access denied: remember it, the local stats are still refreshed below
                userStatSynced = true
            } catch (e: Exception) {
                Logger.logErrorWithDetails(FoodJournalAddRecentlyEatenFragment.logTag, "BulkUpdateException", e)
                throw e
            }
            RecipeJournalEntryUserStat.sync(context)
        }
    }

    private fun isFromFoodJournal(): Boolean {
        // A missing bundle or a missing key both count as false, so no sync is done.
        return arguments?.getBoolean("others_is_from_food_journal") ?: false
    }

    private suspend fun loadEntriesToDisplay(context: Context) {
        // userStats is replaced before generateItems runs, because generateItems reads the field
        // rather than taking it as an argument.
        userStats = RecipeJournalEntryUserStat.findStats(
            context,
            mealType,
            TemplateJournalEntry.JournalEntryFindType.Recent
        )
        entries = generateItems(context, false)
    }

    override suspend fun prepareData(context: Context) {
        val widgetData = CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt()).widgetData
        // Falls back to the default limit when the day has no widget data, or when getRdiInt gives
        // null.
        maxEntries = widgetData?.getRdiInt(context) ?: WidgetData.getDefaultRdi()

        val isCacheTimeout = RecipeJournalEntryUserStat.isCacheTimeout(context)
        // Runs before loadEntriesToDisplay so that findStats reads stats that already include any
        // update.
        syncUserStatIfNeeded(isCacheTimeout, context)
        loadEntriesToDisplay(context)
    }

    /**
     * limited is false when called from loadEntriesToDisplay; the result depends on the current
     * mealType, userStats and maxEntries.
     */
    suspend fun generateItems(context: Context, limited: Boolean): List<Any> {
        return RecentlyEatenItemsGenerator.createEntriesWithSections(
            context,
            limited,
            userStats,
            mealType,
            maxEntries as Int,
            checkNotNull(fragment)
        )
    }
}
