/*
 * Declares the meal planner's one-way event channel, with one method per action and a sealed
 * MealPlannerEvent hierarchy holding one type per method. Callers invoke the methods, and an
 * implementation builds the matching event and emits it through the read-only events stream that
 * observers subscribe to. Actions without data are singleton objects and actions carrying data are
 * data classes. Because the hierarchy is sealed, a when over MealPlannerEvent can be exhaustive.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.content.Intent
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.cores.core_entity.model.MealPlan

/**
 * Events of the meal planner screen, published through [events].
 */
interface MealPlannerEvents {

    /**
     * Read-only here, so observers can watch the stream but cannot emit into it.
     */
    val events: LiveData<MealPlannerEvent>

    fun refreshMealPlans()

    fun showSurveyPrompt()

    fun openMealPlanSettings()

    fun openShoppingList()

    fun openRecipes()

    fun openHeroNutrientSurvey(intent: Intent)

    fun closeMealPlanner()

    fun updateMealPlanForAvo(mealPlanId: String, mealPlanCatalogueId: String, mealPlanCalorieBand: String)

    fun refreshNutritionRows(journalColumn: JournalColumn, mealPlan: MealPlan)

    fun adjustCalendarRowHeight(targetRowHeight: Int, isShowHideTextVisible: Boolean, emptyNutritionBodyHeight: Int)

    fun showMealPlanPicker()

    fun refreshListAdapter(mealPlan: MealPlan, mealType: IMealType, dayOfWeek: Int)

    fun goMealPlanScheduleForResult(
        localId: Long,
        isNewMealPlan: Boolean,
        mealPlanOverview: MealPlanOverview,
        mealPlanOverviewList: ArrayList<MealPlanOverview>,
        mealPlanTakenDuration: ArrayList<MealPlanDuration>?,
        mealPlanSelectedDuration: MealPlanDuration?,
        mealPlanName: String?
    )

    fun goSpotSurveyMealPlanner(intent: Intent)

    fun showSaveMealPlan()

    fun finishActivityAfterSaveMeal(isNewMealPlan: Boolean)

    fun showPremiumUpsell()

    fun showMealPlanSavingError()

    fun pageViewMealPlannerForAvo(mealPlanId: String, mealPlanCatalogueId: String, mealPlanCalorieBand: String)

    fun showMealPlanOverview()

    fun showCalendar()

    /**
     * Sealed, so the subtypes listed here are the complete set. Adding one makes every exhaustive
     * when over MealPlannerEvent fail to compile until it handles the new case.
     */
    sealed interface MealPlannerEvent {
        object RefreshMealPlans : MealPlannerEvent

        object SurveyPrompt : MealPlannerEvent

        object OpenMealPlanSettings : MealPlannerEvent

        object OpenShoppingList : MealPlannerEvent

        object OpenRecipes : MealPlannerEvent

        object CloseMealPlanner : MealPlannerEvent

        object ShowMealPlanPicker : MealPlannerEvent

        object ShowMealPlanOverview : MealPlannerEvent

        object ShowCalendar : MealPlannerEvent

        object SaveMealPlan : MealPlannerEvent

        object ShowPremiumUpsell : MealPlannerEvent

        object ShowMealPlanSavingError : MealPlannerEvent

        // These two differ only by type; both carry an Intent, and an observer tells them apart by
        // which class arrives.
        data class GoSpotSurveyHeroNutrient(val intent: Intent) : MealPlannerEvent

        data class GoSpotSurveyMealPlanner(val intent: Intent) : MealPlannerEvent

        data class FinishActivityAfterSaveMeal(val isNewMealPlan: Boolean) : MealPlannerEvent

        // Fields are ordered id, calorie band, catalogue id, which differs from the parameter
        // order of updateMealPlanForAvo. Construct it by name or in exactly this order.
        data class MealPlanUpdateForAvo(
            val mealPlanId: String,
            val mealPlanCalorieBand: String,
            val mealPlanCatalogueId: String
        ) : MealPlannerEvent

        data class NutritionUpdatedRefreshRows(
            val journalColumn: JournalColumn,
            val mealPlan: MealPlan
        ) : MealPlannerEvent

        data class AdjustCalendarRowHeight(
            val targetRowHeight: Int,
            val isShowHideTextVisible: Boolean,
            val emptyNutritionBodyHeight: Int
        ) : MealPlannerEvent

        data class RefreshListAdapter(
            val mealPlan: MealPlan,
            val mealType: IMealType,
            val dayOfWeek: Int
        ) : MealPlannerEvent

        // Carries everything the schedule step receives. The list fields are ArrayList, and the
        // taken durations, the selected duration and the name may each be null.
        data class GoMealPlanScheduleForResult(
            val localId: Long,
            val isNewMealPlan: Boolean,
            val mealPlanOverview: MealPlanOverview,
            val mealPlanOverviewList: ArrayList<MealPlanOverview>,
            val meanPlanTakenDuration: ArrayList<MealPlanDuration>?,
            val mealPlanSelectedDuration: MealPlanDuration?,
            val mealPlanName: String?
        ) : MealPlannerEvent

        // Uses the same field order as MealPlanUpdateForAvo, with the calorie band before the
        // catalogue id.
        data class PageViewMealPlannerForAvo(
            val mealPlanId: String,
            val mealPlanCalorieBand: String,
            val mealPlanCatalogueId: String
        ) : MealPlannerEvent
    }
}
