/*
 * Writes the user's checked food items and saved meals into the diary for the selected date as a
 * background worker task. Whether `meal` has a positive id picks the mode. With an existing meal,
 * checked items are saved straight into that meal. Otherwise saved meals are added, the day row is
 * updated and broadcast, and checked items become recipe journal entries that are saved to the
 * database and the food search index. Analytics, session tracking and the expanded meal type are
 * updated along the way, and any exception turns into a failed result that carries it.
 */
package com.selrobex.android.cores.core_network.task

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.AbstractRecipe
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealItem
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.enums.CheckedItemType
import com.selrobex.android.cores.core_provider.DayContract
import com.selrobex.android.cores.core_provider.FoodProviderManager
import com.selrobex.android.cores.core_provider.FoodSearchIndex

import app.factories.WidgetComponentProvider

/**
 * Both constructors fill the same fields. Only the first supplies a progress presenter and an
 * existing meal.
 */
class SaveCheckedStatesToDiaryTask : WorkerTask {

    /**
     * Only entries whose checked flag is set are written; the rest are ignored.
     */
    private var checkedItemStates: List<CheckedItem> = ArrayList()
    private var context: Context? = null
    private var mealType: IMealType? = null
    /**
     * Ids handed to Meal.add. They are used only in new-meal mode.
     */
    private var savedMealCheckedStates: List<Long> = ArrayList()
    private var mealName: String? = null
    /**
     * Null, or an id of zero or below, means new-meal mode.
     */
    private var meal: Meal? = null

    constructor(
        callback: WorkerTask.TaskCallbacks,
        progressListener: WorkerTask.ProgressPresenter,
        appContext: Context,
        mealType: IMealType,
        checkedItemStates: List<CheckedItem>,
        savedMealCheckedStates: List<Long>,
        meal: Meal?,
        mealName: String?
    ) : super(callback, progressListener) {
        this.context = appContext
        this.mealType = mealType
        this.checkedItemStates = checkedItemStates
        this.savedMealCheckedStates = savedMealCheckedStates
        this.meal = meal
        this.mealName = mealName
    }

    /**
     * Passes a null progress presenter and leaves `meal` null, so tasks built this way always run
     * in new-meal mode.
     */
    constructor(
        callback: WorkerTask.TaskCallbacks,
        appContext: Context,
        mealType: IMealType,
        checkedItemStates: List<CheckedItem>,
        savedMealCheckedStates: List<Long>,
        mealName: String?
    ) : super(callback, null) {
        this.context = appContext
        this.mealType = mealType
        this.checkedItemStates = checkedItemStates
        this.savedMealCheckedStates = savedMealCheckedStates
        this.mealName = mealName
    }

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        try {
            // Without a context the task does nothing and still reports success.
            val context = this.context ?: return RemoteOpResult.success()
            val mealId = meal?.id ?: 0L
            // Non-null only in new-meal mode. Later steps use its nullness to tell the two modes
            // apart.
            var mealItems: ArrayList<RecipeJournalEntry>? = null
            val isNewMeal = mealId <= 0
            if (isNewMeal) {
                mealItems = ArrayList()
            }

            // A missing meal type falls back to ordinal 0 for analytics and session tracking.
            val mealTypeAcc = MealType.fromOrdinal(mealType?.mOrdinal ?: 0)

            val pageName = mealName ?: ""
            // The food-log analytics event is sent only when a meal name is set and it maps to a
            // non-null log method.
            this.mealName?.let {
                val diaryAction = with(AnalyticsUtilsHolder) { it.toLogMethod() }
                diaryAction?.let {
                    val avoHelper = WidgetComponentProvider().getPreferencesStore(context)
                    val analyticsFields = avoHelper.saveData()
                    analyticsFields.trackFoodLog(diaryAction, mealTypeAcc.toAvoString(context).toString())
                }
            }
            if (isNewMeal) {
                var hasSavedMeals = false
                // `hasSavedMeals` becomes true whenever this list is non-empty, even when
                // `mealType` is null and Meal.add is skipped.
                for (i in savedMealCheckedStates.indices) {
                    mealType?.let { mealType ->
                        Meal.add(context, savedMealCheckedStates[i], mealType)
                    }
                    hasSavedMeals = true
                }

                // After saved meals are added, a bulk upload is started, and the selected day is
                // synced with the server if a day record exists.
                if (savedMealCheckedStates.isNotEmpty()) {
                    BulkUpdateBackgroundOperation.startOperation(context)
                    RecipeJournalDay.getDay(context, GeneralUtilsHolder.generalUtils.getSelectedDateInt())
                        ?.let { RecipeJournalDay.syncWithServer(context, it) }
                }

                if (hasSavedMeals) {
                    // Resets the selected day's session id column to 0. A broadcast then carries
                    // the date with `need_to_sync_with_fit` set to false.
                    val values = ContentValues()
                    values.put(DayContract.sessionIdColumn, 0)
                    val updateUri = DayContract.buildDayUri(GeneralUtilsHolder.generalUtils.getSelectedDateInt())
                    context.contentResolver.update(updateUri, values, null, null)
                    val intent = Intent()
                        .putExtra("others_date_int", GeneralUtilsHolder.generalUtils.getSelectedDateInt())
                        .putExtra("need_to_sync_with_fit", false)
                    BroadcastSupportHolder.broadcastSupport.broadcastIntent(context, intent)
                }
            }
            for (mealItem in checkedItemStates) {
                // Unchecked items are skipped in both modes.
                if (mealItem.isChecked()) {
                    val foodId = mealItem.getFoodId()
                    var portionId = mealItem.getMealId()
                    var portionAmount = mealItem.getWeightGrams()
                    val displayable = mealItem.getIdentity()
                    val displayTitle = displayable?.getDisplayTitle()
                    // In existing-meal mode the item is saved directly under the meal id with its
                    // own portion and weight. No recipe is looked up and no prefix is added to the
                    // title.
                    if (!isNewMeal) {
                        MealItem.saveItem(
                            context, mealId, 0L, foodId,
                            displayTitle ?: "", portionId,
                            portionAmount
                        )
                    } else {
                        // An unavailable recipe aborts the whole task as a failure. Saved meals
                        // added above stay added, but none of the collected entries is written,
                        // because writing happens only after this loop.
                        val recipe = Recipe.loadRecipe(context, foodId)
                        if (recipe.isUnavailable()) {
                            throw IllegalStateException("Cannot load recipe")
                        }

                        // prefix the title unless the prefix is empty or the literal "null"
                        val titlePrefix = displayable?.getSubtitle()
                        // For example, subtitle "Brand" and title "Oats" give "Brand Oats". A
                        // null, empty or "null" subtitle leaves just "Oats".
                        val prefix = if (titlePrefix != null && titlePrefix.length > 0 && titlePrefix != "null") {
                            "$titlePrefix "
                        } else {
                            ""
                        }
                        val title = prefix + (displayTitle ?: "")

                        // When the recipe has this portion, its id replaces the item's; the item's
                        // amount, the one chosen for it, is kept.
                        val portion = recipe.getPortion(portionId)
                        if (portion != null) {
                            portionId = portion.id
                        }
                        // Here a missing meal type defaults to Breakfast for the entry itself.
                        val mealType = this.mealType ?: MealType.Breakfast
                        val recipeEntry = RecipeJournalEntry.create(
                            context,
                            GeneralUtilsHolder.generalUtils.getSelectedDateInt(), 0L, 0L,
                            recipe, mealType, title, portionId, portionAmount
                        )
                        // Search-result items carry extra data: the key becomes the image URL, the
                        // portion count the sequence number, and the quantity the ordinal.
                        if (mealItem.getType() == CheckedItemType.SearchResult) {
                            recipeEntry.imageUrl = mealItem.getKey()
                            recipeEntry.sequenceNumber = mealItem.getPortionCount()
                            recipeEntry.ordinal = mealItem.getQuantity()
                        }
                        mealItems?.add(recipeEntry)
                    }
                }
            }
            mealItems?.let {
                for (i in it.indices) {
                    val entry = it[i]
                    // Each entry is saved first and then indexed for search under its recipe id. A
                    // serving description, when present, is appended in parentheses, e.g. "Oats"
                    // with "1 cup" becomes "Oats (1 cup)".
                    RecipeJournalEntry.saveToDb(context, entry)
                    val servingDescription = entry.servingDescription
                    FoodProviderManager.updateWithPriority(
                        context, entry.fullDescription + (if (!TextUtils.isEmpty(servingDescription)) " ($servingDescription)" else ""),
                        null, FoodSearchIndex.levelFour, entry.recipeID.toString()
                    )
                }

                // Sends the day's pending entries to the server only if at least one recipe entry was saved.
                // They are kept locally either way: an upload that fails (offline) leaves them pending
                // for the sync worker, and the save still succeeds.
                if (it.size > 0) {
                    try {
                        BulkUpdateBackgroundOperation.startOperation(context)
                    } catch (ex: Exception) {
                        LoggerHolder.logger.logException("SaveCheckedStatesToDiaryTask", ex)
                    }
                }
            }

            // The session food log is tracked only in new-meal mode, and only when at least one
            // saved meal or journal entry was added.
            if (isNewMeal && (savedMealCheckedStates.isNotEmpty() || mealItems != null && mealItems.isNotEmpty())) {
                WidgetComponentProvider().getSessionHelper(context).trackFoodLog(pageName, mealTypeAcc)
            }
            // The current meal type is stored as the expanded one in both modes.
            mealType?.let {
                WidgetComponentProvider().getUtilityHelper(context).setExpandedMealType(context, it)
            }

            val dataBag = Bundle()
            // True only in new-meal mode with at least one entry. Saves into an existing meal
            // always report false, because `mealItems` stays null there.
            dataBag.putBoolean("has_entries", mealItems != null && mealItems.size > 0)
            return RemoteOpResult(true, dataBag, null)
        } catch (ex: HttpForbiddenException) {
            return RemoteOpResult(false, null, ex)
        } catch (ex: Exception) {
            return RemoteOpResult(false, null, ex)
        }

    }
}
