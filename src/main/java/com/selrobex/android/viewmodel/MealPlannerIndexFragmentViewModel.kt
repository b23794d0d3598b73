/*
 * Builds the list of meal plan overviews for the meal planner index screen. On creation it
 * launches loadData and publishes the result to dataResult. Its prepareData override, meant for a
 * worker thread, refreshes today's CommonVariables from the store and takes the daily calorie
 * target from them. It then hands that target to MealPlanCollections to build the overviews.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.annotation.WorkerThread
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch

class MealPlannerIndexFragmentViewModel(
    application: Application
) : AbstractViewModel(application) {
    var loading: Boolean = false
    var editing: Boolean = false
    var dirty: Boolean = false
    val mealPlanItems = arrayListOf<MealPlanOverview>()
    val recentItems = arrayListOf<MealPlanDuration>()

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    @WorkerThread
    override suspend fun prepareData(context: Context) {
        // Clearing first keeps a repeated call from stacking a second set of overviews onto the
        // old one.
        mealPlanItems.clear()

        val mealPlanCollections = MealPlanCollections.getInstance()
        val d = Utils.getTodayDateInt()
        val commonVariables = CommonVariables.getOrCreateInstance(d)
        // The instance is refreshed only when a stored value for today exists; otherwise it keeps
        // whatever getOrCreateInstance returned.
        CommonVariables.loadFromStoreWithoutBroadcast(context, d)?.let { commonVariables.refreshWithoutBroadcast(context, it) }
        val widgetData = commonVariables.widgetData
        // Uses the default RDI when there is no widget data or when getRdi gives null.
        val totalCalories = (widgetData?.getRdi(context)?.toDouble() ?: WidgetData.getDefaultRdi().toDouble())
        mealPlanItems.addAll(mealPlanCollections.buildOverviews(
            context,
            MealType.enabledMealPlannerTypes(context),
            totalCalories.toInt()))
    }
}
