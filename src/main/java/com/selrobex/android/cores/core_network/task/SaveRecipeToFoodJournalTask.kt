/*
 * Saves a recipe-based food journal entry in the background and reports the outcome as a
 * RemoteOpResult. The entry is written only when no stored copy loads or the stored copy differs.
 * Before writing, the serving text and nutrition facts are filled in and the day's placeholder
 * record is stored. After writing, a broadcast goes out and new entries are tracked. Any exception
 * becomes a failed result carrying it.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as ServerConstants

class SaveRecipeToFoodJournalTask(
    callback: WorkerTask.TaskCallbacks,
    postExecuteCallback: WorkerTask.ProgressPresenter,
    private val recipeJournalEntry: RecipeJournalEntry,
    private val recipe: Recipe,
    private val appContext: Context,
    private val refreshUnverifiedEntries: Boolean,
    private val saveAsNew: Boolean,
) :
    WorkerTask(callback, postExecuteCallback) {

    /**
     * Looks up the entry's day without its entries. If that day exists and is marked as a
     * placeholder, it is inserted so a real day record exists before the entry is saved. A null
     * day is skipped.
     */
    private fun deleteEmptyJournalDay() {
        RecipeJournalDay.getDayWithoutEntries(
            appContext, recipeJournalEntry.dateInt
        )?.apply {
            if (placeholder) {
                RecipeJournalDay.insertDay(appContext, this)
            }
        }
    }

    private suspend fun saveEntryAndBroadcastChanges() {
        // saveAsNew is passed straight through. The broadcast is built only after this call
        // returns.
        RecipeJournalEntry.saveToDb(appContext, recipeJournalEntry, saveAsNew)
        BroadcastSupportHolder.broadcastSupport.broadcastIntent(appContext, Intent().apply {
            // The date sent is the currently selected date, not the entry's own dateInt.
            putExtra(
                "others_date_int",
                GeneralUtilsHolder.generalUtils.getSelectedDateInt()
            )
            putExtra("foods_meal_type_local_id", recipeJournalEntry.meal.localOrdinal)
            putExtra(
                "others_refresh_unverified_entries", refreshUnverifiedEntries
            )
        })
    }

    private suspend fun updateServingDescriptionAndNutritionalFacts() {
        // This is an exact double comparison, so only exactly 1.0 uses the single-serving text.
        // For example, 2.5 goes through printFraction, and that text fills the servings format
        // string.
        val servingDescription = if (recipeJournalEntry.portionAmount == 1.0) {
            appContext.getString(ServerConstants.singleServingDescription)
        } else {
            val formatString = appContext.getString(ServerConstants.servingsDescriptionFormat)
            val formattedAmount = GeneralUtilsHolder.generalUtils.printFraction(
                appContext, recipeJournalEntry.portionAmount
            )
            String.format(formatString, formattedAmount)
        }
        recipeJournalEntry.servingDescription = servingDescription
        // Runs after the description is set and before the save in backgroundWork, so the saved
        // entry carries both.
        recipeJournalEntry.updateNutritionalEntryFacts(
            appContext, recipe
        )
    }

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        val resultBundle = Bundle()

        return try {
            // A failed load is printed and treated like a missing entry, so the task goes on to
            // save instead of failing.
            val existingRecipe = try {
                RecipeJournalEntry.loadEntryById(appContext,
                    recipeJournalEntry.id)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            // Only save when the entry is new or differs from the stored one
            if (existingRecipe == null || recipeJournalEntry.differsFrom(existingRecipe)) {
                updateServingDescriptionAndNutritionalFacts()
                deleteEmptyJournalDay()
                // Captured before saving, so it reflects the id as passed in. The id put into the
                // bundle is read after the save.
                val createdNew = recipeJournalEntry.id == 0L
                saveEntryAndBroadcastChanges()
                resultBundle.putLong("foods_saved_entry_local_id", recipeJournalEntry.id)
                if (createdNew) {
                    WidgetComponentProvider().getSessionHelper(appContext).trackFoodLog(
                        "recipe_search", MealType.fromOrdinal(recipeJournalEntry.mealType.mOrdinal)
                    )
                }
            }

            // Runs whether or not anything was saved. When nothing changed, the bundle stays empty
            // but the result is still a success.
            WidgetComponentProvider().getUtilityHelper(appContext)
                .setExpandedMealType(appContext, recipeJournalEntry.meal)

            RemoteOpResult(true, resultBundle, null)
        } catch (e: Exception) {
            RemoteOpResult(false, resultBundle, e)
        }
    }
}
