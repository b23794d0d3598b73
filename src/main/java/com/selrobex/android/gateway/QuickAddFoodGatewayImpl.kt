/*
 * Adapts LogRecipeUseCase's gateway to the journal entry model, the data store, two analytics
 * helpers and the broadcast helper, all held from the constructor. saveEntry builds a
 * RecipeJournalEntry from a recipe, preferring the recipe's own portion over the passed serving
 * values, saves it and returns its id. loadRecipe hides recipes that report themselves
 * unavailable. trackFoodLog sends the event to one or both trackers, depending on whether the name
 * maps to a log method.
 */
package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.usecase.LogRecipeUseCase

/**
 * Implementation of LogRecipeUseCase.LogRecipeGateway that wraps existing infrastructure.
 */
class QuickAddFoodGatewayImpl(
    private val ctx: Context,
    private val dsManager: SuspendDataStore,
    private val avoHelper: AsyncDataLoader,
    private val iterableHelper: AnalyticsTracker
) : LogRecipeUseCase.LogRecipeGateway {

    override suspend fun loadLogDefaults() {
        // One more food logged toward the reminders opt-in
        dsManager.setFoodLogCountForReminderOptIn(ctx)
    }

    /**
     * When servingSizeId matches a portion of the recipe, that portion's id and defaultAmount
     * replace servingSizeId and servingSize; otherwise both are used as given. For example, with
     * no portion for id 7 and servingSize 1.5, the entry gets portion id 7 and amount 1.5.
     */
    override suspend fun saveEntry(
        recipe: Recipe,
        mealType: IMealType,
        recordDate: Int,
        servingSizeId: Long,
        servingSize: Double,
        servingDescription: String?,
        photoUrl: String?
    ): Long {
        // Look up the chosen portion, if any
        val chosenPortion = recipe.getPortion(servingSizeId)

        // Create journal entry from recipe
        val entry = RecipeJournalEntry.create(
            ctx,
            recordDate,
            0L,
            0L,
            recipe,
            mealType,
            recipe.title,
            chosenPortion?.id ?: servingSizeId,
            chosenPortion?.defaultAmount ?: servingSize
        )

        // Set additional properties
        entry.servingDescription = servingDescription
        // A null photoUrl leaves imageUrl as create set it, whereas servingDescription is assigned
        // even when it is null.
        if (photoUrl != null) {
            entry.imageUrl = photoUrl
        }

        // Save to database
        RecipeJournalEntry.saveToDb(ctx, entry, true)

        // The id is read only after saveToDb has run, so it is the value the entry holds once
        // saved.
        return entry.id
    }

    override suspend fun removeMealEntry(mealType: IMealType) {
        dsManager.setExpandedMealType(ctx, mealType)
    }

    override suspend fun loadRecipe(recipeId: Long): Recipe? {
        val recipe = Recipe.loadRecipe(ctx, recipeId)
        // A recipe that reports isUnavailable() comes back as null, so callers treat it the same
        // as a missing recipe.
        return if (recipe.isUnavailable()) null
        else recipe
    }

    override suspend fun trackFoodLog(name: String, mealType: IMealType) {
        // Track food logging event
        val analyticsLogType = with(AnalyticsUtilsHolder) { name.toLogMethod() }
        // Names that map to no log method go only to iterableHelper, because avoHelper's call
        // needs the mapped type.
        if (analyticsLogType == null) {
            iterableHelper.trackFoodLog(name, mealType)
        } else {
            // Mapped names reach avoHelper with the meal type converted through toAvoString, and
            // then also reach iterableHelper.
            avoHelper.saveData().trackFoodLog(analyticsLogType, mealType.toAvoString(ctx).toString())
            iterableHelper.trackFoodLog(name, mealType)
        }
    }

    override fun saveMealType(journalEntryId: Int, mealType: IMealType) {
        BroadcastSupportHolder.broadcastSupport.broadcastMealLogged(ctx, journalEntryId, mealType, true)
    }

    override fun getLogCount(): Int {
        return GeneralUtilsHolder.generalUtils.getTodayDateInt()
    }
}
