package com.selrobex.android.cores.core_network.task

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.AbstractRecipe
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealItem
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.enums.CheckedItemType
import com.selrobex.android.cores.core_provider.DiaryDayContract

import repository.RepositoryFactory
import app.factories.WidgetComponentProvider
import services.DiaryBroadcaster
import services.RecentEntryHolder

/**
 * Saves the checked items to the diary. With a meal whose id is positive, items are added to that
 * meal; otherwise saved meals and recipe entries are logged for the current date.
 */
class SaveCheckedStatesToDiaryTask : WorkerTask {

    private var checkedItemStates: List<CheckedItem> = ArrayList()
    private var context: Context? = null
    private var mealType: IMealType? = null
    private var savedMealCheckedStates: List<Long> = ArrayList()
    private var mealName: String? = null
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
     * Leaves meal null, so this task always takes the new-meal path.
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
            val context = this.context ?: return RemoteOpResult.success()
            val mealId = meal?.id ?: 0L
            var mealItems: ArrayList<RecipeJournalEntry>? = null
            // A missing meal gives an id of 0, which counts as new; mealItems is non-null only in
            // that case.
            val isNewMeal = mealId <= 0
            if (isNewMeal) {
                mealItems = ArrayList()
            }
            val coreDataStore = WidgetComponentProvider().getUtilityHelper(context)

            val mealTypeAcc = MealType.fromOrdinal(mealType?.mOrdinal ?: 0)

            val pageName = mealName ?: ""
            this.mealName?.let {
                val diaryAction = AnalyticsUtilsHolder.toLogMethod(it)
                diaryAction?.let {
                    val avoHelper = RepositoryFactory().getAvoHelper(context)
                    val analyticsFields = avoHelper.getLogger()
                    analyticsFields.logAction(diaryAction, mealTypeAcc.toAvoString(context))
                }
            }
            if (isNewMeal) {
                var hasSavedMeals = false
                for (i in savedMealCheckedStates.indices) {
                    mealType?.let { mealType ->
                        Meal.addSavedMealToDiary(context, savedMealCheckedStates[i], mealType)
                    }
                    hasSavedMeals = true
                }

                // Refreshes today only once, after all saved meals have been added.
                if (savedMealCheckedStates.isNotEmpty()) {
                    coreDataStore.onEntriesSaved(context)
                    RepositoryFactory().getDayRepository(context)
                        .refreshDay(GeneralUtilsHolder.generalUtils.getSelectedDateInt())
                }

                if (hasSavedMeals) {
                    val values = ContentValues()
                    // Resets today's flag column to 0 before broadcasting the change for today's
                    // date.
                    values.put(DiaryDayContract.flagColumn(), 0)
                    val updateUri = DiaryDayContract.dateUri(GeneralUtilsHolder.generalUtils.getSelectedDateInt())
                    context.contentResolver.update(updateUri, values, null, null)
                    val intent = Intent()
                        .putExtra("others_date_int", GeneralUtilsHolder.generalUtils.getSelectedDateInt())
                        .putExtra("need_to_sync_with_fit", false)
                    DiaryBroadcaster.getInstance().send(context, intent)
                }
            }
            // Unchecked items are skipped.
            for (mealItem in checkedItemStates) {
                if (mealItem.isChecked()) {
                    val foodId = mealItem.itemId
                    var portionId = mealItem.portionId
                    var portionAmount = mealItem.portionAmount
                    val displayable = mealItem.displayable
                    val displayTitle = displayable?.displayTitle
                    if (!isNewMeal) {
                        // Uses the item's own portion, and an empty title when there is no
                        // displayable.
                        MealItem.addToMeal(
                            context, mealId, 0L, foodId,
                            displayTitle ?: "", portionId,
                            portionAmount
                        )
                    } else {
                        mealItem.itemType
                        val recipe = Recipe.load(context, foodId)
                        // Throwing here fails the whole task. Recipe entries are saved only after
                        // this loop, so none are saved, but saved meals added above stay in the
                        // diary.
                        if (recipe.isNotLoaded()) {
                            throw IllegalStateException("Cannot load recipe")
                        }

                        // prefix the title unless the prefix is empty or the literal "null"
                        val titlePrefix = displayable?.titlePrefix
                        // Example: prefix "Brand" and title "Oats" give "Brand Oats".
                        val prefix = if (titlePrefix != null && titlePrefix.length > 0 && titlePrefix != "null") {
                            "${displayable?.titlePrefix} "
                        } else {
                            ""
                        }
                        val title = prefix + displayTitle

                        // When the recipe has this portion, its id and default amount replace the
                        // item's values; otherwise the item's values are kept.
                        val portion = recipe.findPortion(portionId)
                        if (portion != null) {
                            portionId = portion.id
                            portionAmount = portion.defaultAmount
                        }
                        val mealType = this.mealType ?: MealType.Breakfast
                        val recipeEntry = RecipeJournalEntry.create(
                            context,
                            GeneralUtilsHolder.generalUtils.getSelectedDateInt(), 0L, 0L,
                            recipe, mealType, title, portionId, portionAmount
                        )
                        recipeEntry.origin = mealItem.origin
                        // Search query, position and page are copied only for search results.
                        if (mealItem.itemType == CheckedItemType.SearchResult) {
                            recipeEntry.searchQuery = mealItem.searchQuery
                            recipeEntry.searchPosition = mealItem.searchPosition
                            recipeEntry.searchPage = mealItem.searchPage
                        }
                        mealItems?.add(recipeEntry)
                    }
                }
            }
            mealItems?.let {
                for (i in it.indices) {
                    val entry = it[i]
                    RecipeJournalEntry.save(context, entry)
                    val servingDescription = entry.servingDescription
                    // The recent-entry label adds the serving in parentheses only when one is
                    // present, as in "Oats (1 cup)".
                    RecentEntryHolder.getInstance().getRecorder().recordEntry(
                        context, entry.fullDescription + (if (!TextUtils.isEmpty(servingDescription)) " ($servingDescription)" else ""),
                        entry.recipeID,
                        AbstractRecipe.RecipeSource.MD == entry.recipeSource
                    )
                }

                // Notifies the store only if at least one recipe entry was saved.
                if (it.size > 0) {
                    coreDataStore.onEntriesSaved(context)
                }
            }

            // Meal usage is recorded only for a new meal that added saved meals or recipe entries.
            if (isNewMeal && (savedMealCheckedStates.isNotEmpty() || mealItems != null && mealItems.isNotEmpty())) {
                RepositoryFactory().getUsageStore(context).recordMealUsage(pageName, mealTypeAcc)
            }
            mealType?.let {
                WidgetComponentProvider().getUtilityHelper(context).onMealTypeSaved(context, it)
            }

            val dataBag = Bundle()
            // Counts only recipe entries, so this is always false when adding to an existing meal.
            dataBag.putBoolean("has_entries", mealItems != null && mealItems.size > 0)
            coreDataStore.onSaveFinished(context)
            return RemoteOpResult(true, dataBag, null)
        } catch (ex: HttpForbiddenException) {
            return RemoteOpResult(false, null, ex)
        } catch (ex: Exception) {
            return RemoteOpResult(false, null, ex)
        }

    }
}
