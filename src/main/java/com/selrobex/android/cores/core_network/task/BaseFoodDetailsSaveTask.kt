/*
 * Saves a food log for one recipe and portion as a journal entry, and builds a matching meal plan
 * entry, for subclasses to call from their background work. Both builders take the recipe, meal
 * type, portion description, portion id and amount, and the journal and meal plan ids from the
 * constructor. saveEntry saves nothing when the rebuilt entry does not differ from the stored one.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context

import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.RecipePortion

import app.factories.WidgetComponentProvider

abstract class BaseFoodDetailsSaveTask(
    callback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    val appContext: Context,
    val recipe: Recipe,
    val getChangedPortionDescription: String,
    val recipePortion: RecipePortion?,
    val portionAmount: Double,
    private val mealPlanId: Long,
    private val journalEntryId: Long,
    val currentMealType: IMealType,
    val note: String? = null,
    private val shouldSync: Boolean = false
) : ContextTask(callback, progressPresenter) {

    companion object

    /**
     * Becomes 0L when no portion was given, and that value goes to both entry builders.
     */
    protected val recipePortionId: Long get() = recipePortion?.id ?: 0L

    /**
     * Builds a meal plan entry dated today, using the user's default meal plan.
     */
    protected suspend fun createMealPlanEntry(dateInt: Int): MealPlanEntry {
        val utilityHelper = WidgetComponentProvider().getUtilityHelper(appContext)
        // This id and the dateInt argument both go to MealPlanEntry.create, along with today's
        // date.
        val meDefaultMealPlanId = utilityHelper.getMealPlanSequenceId(appContext)
        return MealPlanEntry.create(
            appContext,
            GeneralUtilsHolder.generalUtils.getTodayDateInt(),
            journalEntryId,
            mealPlanId,
            recipe,
            currentMealType,
            getChangedPortionDescription,
            recipePortionId,
            portionAmount,
            dateInt,
            meDefaultMealPlanId
        )
    }

    protected suspend fun saveEntry(servingDescription: String, analyticsSource: String): Long {
        val editedEntry = RecipeJournalEntry.loadEntryById(appContext, journalEntryId)
        // If no stored entry is found for journalEntryId, the entry is dated today.
        val dateInt = editedEntry?.dateInt
            ?: GeneralUtilsHolder.generalUtils.getTodayDateInt()
        val entry = RecipeJournalEntry.create(
            appContext,
            dateInt,
            journalEntryId,
            mealPlanId,
            recipe,
            currentMealType,
            getChangedPortionDescription,
            recipePortionId,
            portionAmount
        )
        entry.servingDescription = servingDescription
        // The AI-assistant flag and state flag come from the stored entry before the comparison,
        // so the rebuilt entry keeps them.
        editedEntry?.isFromAiAssistant?.let { entry.isFromAiAssistant = it }
        editedEntry?.let { entry.stateFlag = it.stateFlag }

        // When nothing differs, the method returns 0L with no analytics and no database write, so
        // callers cannot tell this apart from an id of 0.
        val applyUpdate = entry.differsFrom(editedEntry)
        if (!applyUpdate) return 0L

        // Analytics run only when the built entry's id is 0L, and before the save.
        if (entry.id == 0L) {
            val mealType = MealType.fromOrdinal(currentMealType.mOrdinal)
            // The preferences store logs only when the source maps to a log method that is not
            // null. The session helper below logs in every id-0 case.
            with(AnalyticsUtilsHolder) { analyticsSource.toLogMethod() }?.let { method ->
                WidgetComponentProvider().getPreferencesStore(appContext).saveData()
                    .trackFoodLog(method, mealType.toAvoString(appContext).toString())
            }
            WidgetComponentProvider().getSessionHelper(appContext).trackFoodLog(
                analyticsSource,
                mealType
            )
        }
        // entry.id is read after this call, so the returned id comes from after the save.
        RecipeJournalEntry.saveToDb(appContext, entry, shouldSync)
        return entry.id
    }
}
