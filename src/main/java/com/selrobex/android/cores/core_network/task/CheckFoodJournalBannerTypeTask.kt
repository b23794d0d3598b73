/*
 * Decides which banner items a food journal view should show, on a background coroutine, and hands
 * them back as a list or as null. It first copies the account's RDI goal into the store when the
 * stored goal type is All. Then it picks one of three outcomes in a fixed order: a meal plan item
 * and/or a food item, an empty result after the promotion-dismissed flag is reset, or a promotion
 * result flagged by the food display requirement check. Every check reads state through the
 * utility helper from WidgetComponentProvider.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.domain.ResultFactory
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueGroup
import app.factories.WidgetComponentProvider

class CheckFoodJournalBannerTypeTask(
    callback: WorkerTask.TaskCallbacks?,
    progressListener: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val mealPlanIndex: Int,
    private val food: MealPlanCatalogueGroup?,
    private val showMealPlanPromotion: Boolean
) : BaseWorkerTask(callback, progressListener) {

    /**
     * The returned list is ordered: the meal plan item comes before the food item when both apply.
     */
    override suspend fun backgroundWork(vararg voids: Void?): Any? {

        return try {
            val coreDataStoreManager = WidgetComponentProvider().getUtilityHelper(appContext)

            // This sync runs before any banner decision and is skipped when CommonVariables has no
            // account.
            if (RecommendedDailyIntake.RDIGoal.All == coreDataStoreManager.getRdiGoalType(appContext)) {
                val commonVariables = CommonVariables.getInstance(GeneralUtilsHolder.generalUtils.getCurrentAccountId())
                commonVariables.getAccount()?.also { commonData ->
                    coreDataStoreManager.saveRdiGoal(appContext, commonData.getRdiGoal())
                }
            }

            // Branch order matters: promotion checks run only when food is null and no active meal
            // plan exists at mealPlanIndex.
            return when {
                hasFood(food) || isMealPlanEnabled(appContext, mealPlanIndex) -> {
                    val results: MutableList<Any> = mutableListOf()
                    if (isMealPlanEnabled(appContext, mealPlanIndex)) {
                        val type: MealPlanCollections.MealPlanCollectionType =
                            MealPlanCollections.getInstance().getCollectionType(mealPlanIndex, appContext)
                        results.add(ResultFactory.instance().mealPlanItem(type))
                    }

                    if (hasFood(food)) {
                        // The food item receives the meal plan flag, so with a food and an active
                        // plan the list holds two items and the food item is told a plan is shown.
                        results.add(
                            ResultFactory.instance()
                                .foodItem(food, isMealPlanEnabled(appContext, mealPlanIndex))
                        )
                    }
                    results
                }

                isMealPlanPromotion(appContext) -> {
                    // Clears the dismissed flag before returning one empty result, so a later
                    // dismissal check in hasMeetFoodDisplayRequirement sees false.
                    WidgetComponentProvider().getUtilityHelper(appContext)
                        .setMealPlanPromotionDismissed(appContext, false)
                    listOf(ResultFactory.instance().empty())
                }

                else -> {
                    val metFoodDisplayRequirement: Boolean = hasMeetFoodDisplayRequirement()
                    listOf(ResultFactory.instance().promotion(metFoodDisplayRequirement))
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun hasFood(food: MealPlanCatalogueGroup?): Boolean {
        return food != null
    }

    // Requires meal plans, no food display flag, no dismissed promotion and active, undismissed reminders
    private suspend fun hasMeetFoodDisplayRequirement(): Boolean {
        val repo = WidgetComponentProvider().getUtilityHelper(appContext)

        // Zero stored meal plans ends the check early with false.
        val hasViableDailyPlan = repo.countMealPlans(appContext) > 0
        val hasEnabledFoodDisplay = repo.isFoodDisplayEnabled()
        val hasMealPromotionBeenDismissed = repo.isMealPlanPromotionDismissed()

        if (!hasViableDailyPlan
            || hasEnabledFoodDisplay
            || hasMealPromotionBeenDismissed
        ) {
            return false
        }


        // The reminder gate is read only after all three store checks have passed.
        if (!ReminderItem.shouldShow(appContext)) {
            return false
        }

        val reminderItems: List<ReminderItem> = ReminderItem.getAllReminders(appContext)

        // A single dismissed reminder is enough to give false, and an empty reminder list also
        // gives false through isNotEmpty.
        val hasDismissedAllReminders = reminderItems.any { it.isDismissed() }
        return when {
            hasDismissedAllReminders -> {
                false
            }
            else -> {
                reminderItems.isNotEmpty()
            }
        }
    }

    /**
     * We can show promotional banner only when
     * 1 - more than [MEAL_PLAN_PROMOTION_DAY_CRITERIA] days have passed since the stored day
     * 2 - the recent food entry count is less than [MEAL_PLAN_PROMOTION_RECENT_FOOD_CRITERIA]
     */
    private suspend fun isMealPlanPromotion(context: Context): Boolean {
        val coreDataStore = WidgetComponentProvider().getUtilityHelper(context)
        val currentDay = GeneralUtilsHolder.generalUtils.getCurrentDay()
        // Example: current day 20 and stored day 12 give 8 > 7, so the day check holds; a stored
        // day of 13 gives 7, so it fails.
        val isDayCriteriaMet = currentDay - coreDataStore.getDaysSinceStart(context) > MEAL_PLAN_PROMOTION_DAY_CRITERIA
        // Only recent counts of 0 or 1 pass.
        val isRecentFoodCriteriaMet = coreDataStore.getRecentFoodCount(context) < MEAL_PLAN_PROMOTION_RECENT_FOOD_CRITERIA
        return isDayCriteriaMet && isRecentFoodCriteriaMet
    }

    private fun isMealPlanEnabled(context: Context, mealPlanIndex: Int): Boolean =
        with(MealPlanCollections.instance) {
            // The && short-circuits, so getCollectionType is not called when no plan exists at the
            // index.
            this.hasMealPlan(mealPlanIndex) && this.getCollectionType(mealPlanIndex, context).isActive()
        }

    companion object {
        private const val MEAL_PLAN_PROMOTION_DAY_CRITERIA = 7

        private const val MEAL_PLAN_PROMOTION_RECENT_FOOD_CRITERIA = 2
    }
}
