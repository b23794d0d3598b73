/*
 * Adapts the eaten-history DAO interface to static lookups on RecipeJournalEntryUserStat,
 * CommonVariables and widget data, each resolved through the Context given at construction. The
 * class keeps no state of its own beyond that Context. Both list lookups turn a null result into
 * an empty list.
 */
package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryUserStat
import com.selrobex.android.cores.core_entity.domain.TemplateJournalEntry
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_network.task.BulkUpdateBackgroundOperation
import com.selrobex.android.usecase.EatenHistoryRepository
import com.selrobex.android.util.Utils
import app.factories.WidgetComponentProvider

/**
 * Implementation of EatenHistoryRepository.EatenHistoryDao that wraps existing infrastructure.
 */
class LoadEatenHistoryGatewayImpl(
    private val ctx: Context
) : EatenHistoryRepository.EatenHistoryDao {

    override suspend fun loadSavedEntries() {
        // Trigger the existing BulkUpdateBackgroundOperation
        BulkUpdateBackgroundOperation.startOperation(ctx)
    }

    override suspend fun findJournalEntry(
        recordState: TemplateJournalEntry.JournalEntryFindType,
        mealType: MealType
    ): List<RecipeJournalEntryUserStat> {
        // A null result from findStats becomes an empty list, so callers never receive null.
        return RecipeJournalEntryUserStat.findStats(ctx, mealType, recordState)?.toList() ?: emptyList()
    }

    /**
     * Today's date is turned into an int key for CommonVariables.getOrCreateInstance, and widget
     * data is read from the instance it returns.
     */
    override suspend fun rdiForToday(): Int {
        // Without widget data for today the default RDI is used
        return CommonVariables.getOrCreateInstance(Utils.getTodayDateInt()).widgetData?.getRdiInt(ctx) ?: WidgetData.getDefaultRdi()
    }

    override suspend fun loadFavorites(): List<RecipeJournalEntryUserStat> {
        // Favorites are looked up across every meal type by passing MealType.All with the Favorite
        // find type, and a null result becomes an empty list as in findJournalEntry.
        return RecipeJournalEntryUserStat.findStats(ctx, MealType.All, TemplateJournalEntry.JournalEntryFindType.Favorite)?.toList() ?: emptyList()
    }

    override suspend fun loadEntryById(
        autoId: Long,
        mealType: MealType
    ): RecipeJournalEntryUserStat? {
        // The nullable result of findStat is passed straight to the caller without a fallback.
        return RecipeJournalEntryUserStat.findStat(ctx, autoId, mealType)
    }

    override suspend fun logPortion(amount: Double, portionIndex: Int): String {
        return GeneralUtilsHolder.generalUtils.printRDITextForEnergyPerPortion(ctx, amount, portionIndex.toDouble())
    }

    override suspend fun clearCache() {
        // Sets the stored user stat cache time to 0L. A new WidgetComponentProvider is created on
        // every call to obtain the helper.
        WidgetComponentProvider().getUtilityHelper(ctx).setUserStatCacheTime(ctx, 0L)
    }
}
