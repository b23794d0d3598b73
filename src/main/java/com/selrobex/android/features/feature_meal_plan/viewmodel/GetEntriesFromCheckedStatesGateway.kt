/*
 * Turns selections from a meal-plan screen into new journal entries: checked items first, then
 * every item of each saved meal listed in a comma-separated string. saveMealItems reads a
 * persisted sequence counter and passes it through both processing passes, so each entry gets the
 * next number. It then writes the advanced counter back. Both passes load the recipe and, when its
 * portion is found, scale the amount before building the entry through one shared factory helper.
 * A failure inside a pass is logged and ends that pass, and entries already built stay in the
 * list.
 */
package com.selrobex.android.features.feature_meal_plan.viewmodel

import android.content.Context
import android.text.TextUtils
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.RecipePortion
import com.selrobex.android.cores.core_entity.enums.CheckedItemType

/**
 * Holds the context used for every recipe, meal and counter lookup, and supplies the handler's
 * save callback.
 */
internal class GetEntriesFromCheckedStatesGateway(private val appCtx: Context) :
    MealPlanCheckedItemsHandler.SaveCheckedItemsCallback {
    override suspend fun saveMealItems(
        checkedItems: List<CheckedItem>,
        savedMeals: String,
        mealType: IMealType,
        day: Int
    ): ArrayList<RecipeJournalEntry> {
        val entries = ArrayList<RecipeJournalEntry>()
        // The stored counter is the first id handed out: with 10 stored, two checked items get 10
        // and 11, three saved-meal items get 12 to 14, and 15 is written back below.
        val mealPlanId: Long = WidgetComponentProvider().getUtilityHelper(
            appCtx
        ).getMealPlanSequenceId(appCtx)
        var sequenceId =
            processCheckedItemStates(entries, mealPlanId, checkedItems, mealType, day)
        // Runs after the checked pass and starts from the counter that pass returned, so
        // saved-meal entries always follow checked ones in numbering.
        sequenceId =
            processSavedMealItems(entries, sequenceId, checkedItems, savedMeals, mealType, day)
        WidgetComponentProvider().getUtilityHelper(appCtx)
            .setMealPlanSequenceId(appCtx, sequenceId)
        return entries
    }

    private suspend fun processSavedMealItems(
        entries: ArrayList<RecipeJournalEntry>,
        sequenceId: Long,
        checkedItems: List<CheckedItem>,
        savedMeals: String,
        mealType: IMealType,
        day: Int
    ): Long {
        var currentSequenceId: Long = sequenceId
        // Null or empty input adds nothing and returns the counter unchanged.
        if (TextUtils.isEmpty(savedMeals)) {
            return currentSequenceId
        }
        // savedMeals holds meal ids separated by ", "
        val mealTokens = ArrayList<Long>()
        // Parsing happens outside the try, so a token that is not a number throws to the caller
        // before any saved-meal entry is made, and the counter is then never stored.
        for (mealToken in TextUtils.split(savedMeals, ", ")) {
            mealTokens.add(mealToken.toLong())
        }
        try {
            for (mealToken in mealTokens) {
                val meal: Meal = Meal.search(appCtx, mealToken)
                val mealItems = meal.itemArray()
                for (item in mealItems) {
                    val recipeId: Long = item.recipeID
                    var portionId: Long = item.recipePortionID
                    val recipeName: String? = item.name
                    val recipe: Recipe = Recipe.loadRecipe(appCtx, recipeId)
                    var amount: Double = item.portionAmount
                    val recipePortion: RecipePortion? =
                        recipe.getPortion(portionId)
                    // When the portion is found, its id replaces the item's id and the amount
                    // becomes a multiple of its default, e.g. 1.5 × 100 = 150. Otherwise both
                    // values pass through unchanged.
                    if (recipePortion != null) {
                        portionId = recipePortion.id
                        amount *= recipePortion.defaultAmount
                    }
                    // The counter is incremented while the arguments are evaluated, so the id is
                    // used up even if creation throws.
                    val entry = createMealPlanEntry(
                        portionId,
                        amount,
                        recipe,
                        recipeName ?: "",
                        item.getServingDescription() ?: "",
                        currentSequenceId++,
                        mealType,
                        day
                    )
                    entries.add(entry)
                }
            }
        } catch (e: Exception) {
            // Any failure ends all remaining meals, not just the current item. Entries already
            // added stay in the list, and the counter returned covers every id used so far.
            LoggerHolder.logger.logException(TAG, e)
        }
        return currentSequenceId
    }

    private suspend fun processCheckedItemStates(
        entries: ArrayList<RecipeJournalEntry>,
        sequenceId: Long,
        checkedItems: List<CheckedItem>,
        mealType: IMealType,
        day: Int
    ): Long {
        var currentSequenceId: Long = sequenceId
        try {
            for (item in checkedItems) {
                // Unchecked items are skipped and use no sequence id.
                if (!item.isChecked()) continue
                var portionId = item.getMealId()
                var amount = item.getWeightGrams()
                val identity =
                    item.getIdentity()
                val recipeName = identity?.getDisplayTitle()
                val recipe: Recipe = Recipe.loadRecipe(appCtx, item.getFoodId())
                // A subtitle, when present, is put in front with a space: subtitle "X" and title
                // "Y" give "X Y". With neither, the name is empty.
                val nameToReport = buildString {
                    val brand = identity?.getSubtitle()
                    if (!brand.isNullOrEmpty()) {
                        append(brand).append(" ")
                    }
                    append(recipeName ?: "")
                }
                val selectedPortion: RecipePortion? =
                    recipe.getPortion(portionId)
                // Same portion rule as the saved-meal pass: a matched portion supplies the id and
                // scales the checked weight by its default amount.
                if (selectedPortion != null) {
                    portionId = selectedPortion.id
                    amount *= selectedPortion.defaultAmount
                }
                var entry = createMealPlanEntry(
                    portionId,
                    amount,
                    recipe,
                    nameToReport,
                    item.getPortionDescription().toString(),
                    currentSequenceId++,
                    mealType,
                    day
                )
                // Only search-result items have these three fields overwritten after creation,
                // taking the key, quantity and portion count.
                if (item.getType() === CheckedItemType.SearchResult) {
                    entry.imageUrl = item.getKey()
                    entry.ordinal = item.getQuantity()
                    entry.sequenceNumber = item.getPortionCount()
                }
                entries.add(entry)
            }
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
        }
        return currentSequenceId
    }

    /**
     * Shared by both passes. The entry date comes from the currently selected date, while day is
     * passed separately beside it.
     */
    private suspend fun createMealPlanEntry(
        portionId: Long,
        amount: Double,
        recipe: Recipe,
        recipeName: String,
        selectedServing: String,
        sequenceId: Long,
        mealType: IMealType,
        day: Int
    ): MealPlanEntry {
        val newEntry: MealPlanEntry = MealPlanEntry.create(
            appCtx,
            GeneralUtilsHolder.generalUtils.getSelectedDateInt(),
            0,
            0,
            recipe,
            mealType,
            recipeName,
            portionId,
            amount,
            day,
            sequenceId
        )
        // Set after creation because the factory call here receives no serving text.
        newEntry.servingDescription = selectedServing
        return newEntry
    }

    companion object {
        /**
         * Log tag for the exceptions caught in both passes.
         */
        private val TAG: String = "AccountDeleteWeightTask"
    }
}
