/*
 * Loads recipe journal user stats for a fragment, filtered by meal type and find type. The init
 * block starts loading and stores the result of loadData in dataResult. prepareData fills
 * userStats from the local stats, and runs a bulk update and sync first only when the cache has
 * timed out and the screen came from the food journal.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryUserStat
import com.selrobex.android.cores.core_entity.domain.TemplateJournalEntry
import com.selrobex.android.cores.core_network.task.BulkUpdateBackgroundOperation
import com.selrobex.android.ui.fragments.FoodJournalAddChildUserStatFragment
import com.selrobex.android.util.Logger
import kotlinx.coroutines.launch

class FoodJournalAddChildUserStatFragmentViewModel(
    application: Application,
    private val arguments: Bundle?,
) :
    AbstractViewModel(application) {

    var mealType = MealType.All
    var findType = TemplateJournalEntry.JournalEntryFindType.Favorite
    var userStats: Array<RecipeJournalEntryUserStat>? = null
    /**
     * Set to true here only when the bulk update is refused with HttpForbiddenException.
     */
    var dataLoaded = false
    var loading = false
        private set

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    private val isFromFoodJournal: Boolean
        get() {
            // Missing arguments or a missing key both yield false, which keeps prepareData on the
            // local path.
            return arguments?.getBoolean("others_is_from_food_journal")
                ?: false
        }

    override suspend fun prepareData(context: Context) {
        // A fresh cache, or a timed-out cache outside the food journal, reads local stats without
        // a refresh.
        if (!RecipeJournalEntryUserStat.isCacheTimeout(context) || !isFromFoodJournal) {
            userStats = RecipeJournalEntryUserStat.findStats(context, mealType, findType)
            return
        }
        try {
            BulkUpdateBackgroundOperation.startOperation(context)
        } catch (e: HttpForbiddenException) {
            dataLoaded = true
        } catch (e: Exception) {
            Logger.error(FoodJournalAddChildUserStatFragment.logTag, "BulkUpdateException", e)
            throw e
        }
        RecipeJournalEntryUserStat.sync(context)
        userStats = RecipeJournalEntryUserStat.findStats(context, mealType, findType)
    }
}
