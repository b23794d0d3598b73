/*
 * Turns each call on the MealPlannerEvents interface into the matching MealPlannerEvent object and
 * pushes it into a single observable events stream. Methods without arguments publish singleton
 * objects. Methods with arguments wrap those same values in a data-class event. Every method goes
 * through the private publish helper, and the events field is the only state held. Nothing here
 * acts on an event; it only builds and emits it.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.util.SingleLiveEvent

class MealPlannerEventPublisher : MealPlannerEvents {

    /**
     * The type is MutableLiveData so publish can assign it, while the interface exposes it only as
     * read-only LiveData. The instance is a SingleLiveEvent.
     */
    override val events: MutableLiveData<MealPlannerEvents.MealPlannerEvent> = SingleLiveEvent()

    override fun refreshMealPlans() = publish(MealPlannerEvents.MealPlannerEvent.RefreshMealPlans)

    override fun showSurveyPrompt() = publish(MealPlannerEvents.MealPlannerEvent.SurveyPrompt)

    override fun openMealPlanSettings() = publish(MealPlannerEvents.MealPlannerEvent.OpenMealPlanSettings)

    override fun openShoppingList() = publish(MealPlannerEvents.MealPlannerEvent.OpenShoppingList)

    override fun openRecipes() = publish(MealPlannerEvents.MealPlannerEvent.OpenRecipes)

    override fun openHeroNutrientSurvey(intent: Intent) =
        publish(MealPlannerEvents.MealPlannerEvent.GoSpotSurveyHeroNutrient(intent))

    override fun closeMealPlanner() = publish(MealPlannerEvents.MealPlannerEvent.CloseMealPlanner)

    /**
     * The event constructor takes the calorie band before the catalogue id, so the positional
     * arguments are reordered to match. Swapping them would silently exchange the two strings,
     * since both are String.
     */
    override fun updateMealPlanForAvo(
        mealPlanId: String,
        mealPlanCatalogueId: String,
        mealPlanCalorieBand: String
    ) = publish(
        MealPlannerEvents.MealPlannerEvent.MealPlanUpdateForAvo(
            mealPlanId,
            mealPlanCalorieBand,
            mealPlanCatalogueId
        )
    )

    override fun refreshNutritionRows(journalColumn: JournalColumn, mealPlan: MealPlan) =
        publish(
            MealPlannerEvents.MealPlannerEvent.NutritionUpdatedRefreshRows(
                journalColumn = journalColumn,
                mealPlan = mealPlan
            )
        )

    override fun adjustCalendarRowHeight(
        targetRowHeight: Int,
        isShowHideTextVisible: Boolean,
        emptyNutritionBodyHeight: Int
    ) = publish(
        MealPlannerEvents.MealPlannerEvent.AdjustCalendarRowHeight(
            targetRowHeight = targetRowHeight,
            isShowHideTextVisible = isShowHideTextVisible,
            emptyNutritionBodyHeight = emptyNutritionBodyHeight
        )
    )

    override fun showMealPlanPicker() = publish(MealPlannerEvents.MealPlannerEvent.ShowMealPlanPicker)

    override fun refreshListAdapter(mealPlan: MealPlan, mealType: IMealType, dayOfWeek: Int) =
        publish(
            MealPlannerEvents.MealPlannerEvent.RefreshListAdapter(
                mealPlan = mealPlan,
                mealType = mealType,
                dayOfWeek = dayOfWeek
            )
        )

    /**
     * Values pass through unchanged. The taken-duration list goes into the event field named
     * meanPlanTakenDuration, and it, the selected duration and the name may each be null.
     */
    override fun goMealPlanScheduleForResult(
        localId: Long,
        isNewMealPlan: Boolean,
        mealPlanOverview: MealPlanOverview,
        mealPlanOverviewList: ArrayList<MealPlanOverview>,
        mealPlanTakenDuration: ArrayList<MealPlanDuration>?,
        mealPlanSelectedDuration: MealPlanDuration?,
        mealPlanName: String?
    ) = publish(
        MealPlannerEvents.MealPlannerEvent.GoMealPlanScheduleForResult(
            localId = localId,
            isNewMealPlan = isNewMealPlan,
            mealPlanOverview = mealPlanOverview,
            mealPlanOverviewList = mealPlanOverviewList,
            meanPlanTakenDuration = mealPlanTakenDuration,
            mealPlanSelectedDuration = mealPlanSelectedDuration,
            mealPlanName = mealPlanName
        )
    )

    override fun goSpotSurveyMealPlanner(intent: Intent) =
        publish(MealPlannerEvents.MealPlannerEvent.GoSpotSurveyMealPlanner(intent))

    override fun showSaveMealPlan() = publish(MealPlannerEvents.MealPlannerEvent.SaveMealPlan)

    override fun finishActivityAfterSaveMeal(isNewMealPlan: Boolean) =
        publish(MealPlannerEvents.MealPlannerEvent.FinishActivityAfterSaveMeal(isNewMealPlan))

    override fun showPremiumUpsell() = publish(MealPlannerEvents.MealPlannerEvent.ShowPremiumUpsell)

    override fun showMealPlanSavingError() = publish(MealPlannerEvents.MealPlannerEvent.ShowMealPlanSavingError)

    /**
     * Uses the same reordering as updateMealPlanForAvo: the calorie band goes second and the
     * catalogue id third, matching the event's constructor.
     */
    override fun pageViewMealPlannerForAvo(
        mealPlanId: String,
        mealPlanCatalogueId: String,
        mealPlanCalorieBand: String
    ) = publish(
        MealPlannerEvents.MealPlannerEvent.PageViewMealPlannerForAvo(
            mealPlanId,
            mealPlanCalorieBand,
            mealPlanCatalogueId
        )
    )

    override fun showMealPlanOverview() = publish(MealPlannerEvents.MealPlannerEvent.ShowMealPlanOverview)

    override fun showCalendar() = publish(MealPlannerEvents.MealPlannerEvent.ShowCalendar)

    /**
     * Every public method funnels into this one assignment, which goes through LiveData's setValue
     * rather than postValue. Adding an event therefore means a new MealPlannerEvent subtype, an
     * interface method and a one-line call into publish.
     */
    private fun publish(event: MealPlannerEvents.MealPlannerEvent) {
        events.value = event
    }
}
