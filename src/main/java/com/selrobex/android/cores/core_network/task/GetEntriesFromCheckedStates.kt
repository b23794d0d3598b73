/*
 * Builds meal-plan journal entries for today from checked food items and from comma-separated
 * saved meal ids, and hands them back as the background result. backgroundWork reads the stored
 * meal-plan sequence id and passes it as a running ordinal through processCheckedItemStates, then
 * processSavedMealItems. Each creates entries through createMealPlanEntry and returns the next
 * free ordinal. The final ordinal is written back so later entries continue the sequence.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.text.TextUtils
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealItem
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.enums.CheckedItemType

/**
 * mealType and mealIndex are fixed per task and stamped on every entry this task creates.
 */
class GetEntriesFromCheckedStates(callback: WorkerTask.TaskCallbacks, progressPresenter: WorkerTask.ProgressPresenter,
                                  private val appContext: Context,
                                  private val checkedItemStates: List<CheckedItem>, private val checkedSavedMealIdsString: String,
                                  private val mealType: IMealType, private val mealIndex: Int) : BaseWorkerTask(callback, progressPresenter) {
    public companion object {
        private val TAG = "AccountDeleteWeightTask"
    }

    override suspend fun backgroundWork(vararg params: Void?): ArrayList<RecipeJournalEntry> {
        val result = ArrayList<RecipeJournalEntry>()
        val widgetUtils = WidgetComponentProvider().getUtilityHelper(appContext)
        val servingOrdinal = widgetUtils.getMealPlanSequenceId(appContext)
        // Ordinals run through both passes, e.g. start 10, two checked items and three meal items
        // give 10 to 14, and 15 is stored.
        var nextOrdinal = processCheckedItemStates(result, servingOrdinal)
        nextOrdinal = processSavedMealItems(result, nextOrdinal)
        val updateOrdinalWidgetUtils = WidgetComponentProvider().getUtilityHelper(appContext)
        updateOrdinalWidgetUtils.setMealPlanSequenceId(appContext, nextOrdinal)
        return result
    }

    // Returns the ordinal following the last entry that was created.
    private suspend fun processCheckedItemStates(result: MutableList<RecipeJournalEntry>, servingOrdinal: Long): Long {
        var nextOrdinal = servingOrdinal
        try {
            for (checkedItemState in checkedItemStates) {
                // Unchecked items are skipped without consuming an ordinal.
                if (!checkedItemState.isChecked()) continue
                val recipeId = checkedItemState.getFoodId()
                val servingId = checkedItemState.getMealId()
                val amount = checkedItemState.getWeightGrams()
                val displayItem = checkedItemState.getIdentity()
                val foodLabel = displayItem?.getDisplayTitle()
                val recipe = Recipe.loadRecipe(appContext, recipeId)
                val brand = displayItem?.getSubtitle()
                // A non-empty subtitle is prefixed with a space, e.g. subtitle "Acme" and title
                // "Oats" give "Acme Oats".
                val nameDescription = (if (!brand.isNullOrEmpty()) "${displayItem?.getSubtitle()} " else "") + foodLabel
                var servingId1 = servingId
                var servingSize = amount
                val serving = recipe.getPortion(servingId)
                // When the recipe has this portion, its id is used and the amount becomes a
                // multiple of its default, e.g. 2 × 150 = 300; otherwise the raw id and amount are
                // kept.
                if (serving != null) {
                    servingId1 = serving.id
                    servingSize = amount * serving.defaultAmount
                }
                val servingDescription = checkedItemState.getPortionDescription().toString()
                // The ordinal is taken before the increment, so this entry gets the current value
                // and the next entry gets one more.
                val entry: RecipeJournalEntry = createMealPlanEntry(servingId1, servingSize, recipe, nameDescription, servingDescription, nextOrdinal++)
                // Search-result items then overwrite imageUrl, ordinal and sequenceNumber with
                // values from the checked item, replacing the sequence ordinal just given.
                if (checkedItemState.getType() == CheckedItemType.SearchResult) {
                    entry.imageUrl = checkedItemState.getKey()
                    entry.ordinal = checkedItemState.getQuantity()
                    entry.sequenceNumber = checkedItemState.getPortionCount()
                }
                result.add(entry)
            }
        } catch (ex: Exception) {
            LoggerHolder.logger.logException(TAG, ex)
        }
        return nextOrdinal
    }

    // Returns the ordinal following the last entry that was created.
    private suspend fun processSavedMealItems(result: MutableList<RecipeJournalEntry>, servingOrdinal: Long): Long {
        // An empty id string leaves the result and the ordinal unchanged.
        if (TextUtils.isEmpty(checkedSavedMealIdsString)) {
            return servingOrdinal
        }
        var nextOrdinal = servingOrdinal
        val checkedSavedMealIds = ArrayList<Long>()
        // The string is split on exactly ", ", e.g. "3, 7" gives ids 3 and 7. Parsing happens
        // before the try, so a non-numeric id propagates out of this method rather than being
        // logged.
        val checkedSavedMealIdArray = TextUtils.split(checkedSavedMealIdsString, ", ")
        for (checkedSavedMealId in checkedSavedMealIdArray) checkedSavedMealIds.add(checkedSavedMealId.toLong())
        try {
            for (checkedSavedMealId in checkedSavedMealIds) {
                val meal = Meal.search(appContext, checkedSavedMealId)
                val mealItems = meal.itemArray()
                // Every item of each saved meal becomes one entry, in meal order then item order.
                for (mealItem in mealItems) {
                    val recipeId = mealItem.recipeID
                    var servingId = mealItem.recipePortionID
                    val servingDescription = mealItem.name
                    val recipe = Recipe.loadRecipe(appContext, recipeId)
                    var servingSize = mealItem.portionAmount
                    val serving = recipe.getPortion(servingId)
                    if (serving != null) {
                        servingId = serving.id
                        servingSize *= serving.defaultAmount
                    }
                    // A missing serving description becomes an empty string, as does a missing
                    // item name two lines below.
                    val se = mealItem.getServingDescription() ?: ""
                    val entry = createMealPlanEntry(servingId, servingSize, recipe, servingDescription ?: "", se, nextOrdinal++)
                    result.add(entry)
                }
            }
        } catch (ex: Exception) {
            LoggerHolder.logger.logException(TAG, ex)
        }
        return nextOrdinal
    }

    /**
     * Creates an entry dated today, passing 0 for both id arguments, and then sets its serving
     * description, which create does not receive.
     */
    private suspend fun createMealPlanEntry(servingId: Long, servingSize: Double, recipe: Recipe, nameDescription: String, servingDescription: String, servingOrdinal: Long): MealPlanEntry {
        val entry = com.selrobex.android.cores.core_entity.domain.MealPlanEntry.create(appContext, GeneralUtilsHolder.generalUtils.todayDateInt, 0L, 0L,
                recipe, mealType, nameDescription, servingId, servingSize, mealIndex, servingOrdinal)
        entry.servingDescription = servingDescription
        return entry
    }
}
