/*
 * Loads the local meal plan library and turns it into a list of display items, one per catalogue
 * after a leading header. Construction starts an asynchronous load whose result is published to
 * dataResult; prepareData reads the library and replaces items, which only this class can
 * reassign. Each catalogue's summary is chosen for the user's daily goal, falling back to a
 * default when none is set.
 */
package com.selrobex.android.features.feature_meal_plan.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueGroup
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueItem
import com.selrobex.android.cores.core_network.task.MealPlanLibraryLoadLocalTask
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlanDayItem
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch
import app.factories.WidgetComponentProvider

class MealPlansExploreFragmentViewModel(
    application: Application,
) : AbstractViewModel(application) {

    var items: ArrayList<MealPlanDayItem> = ArrayList()
        private set
    private var mealPlanLibrary: MealPlanCatalogueGroup? = null

    init {
        // The state is loaded asynchronously at construction and then published to dataResult.
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }


    override suspend fun prepareData(context: Context) {
        val task = MealPlanLibraryLoadLocalTask(null, null, context)
        mealPlanLibrary = task.loadMealPlanLibrary()
        items = generateItems(mealPlanLibrary, context)
    }

    private suspend fun generateItems(library : MealPlanCatalogueGroup?, context: Context) : ArrayList<MealPlanDayItem> {

        var idx = 0

        val profile = CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt())
        // Missing widget data or a missing goal counts as 0, and any value that is not positive
        // falls back to the default, so 0 or -5 both use WidgetData.getDefaultRdi().
        val mealCount = profile.widgetData?.getRdi(context)?.toInt() ?: 0
        val finalMealCount = if (mealCount > 0) mealCount else WidgetData.getDefaultRdi()
        val settings = WidgetComponentProvider().getUtilityHelper(context).getRdiGoalValue(context)

        val generatedItems = ArrayList<MealPlanDayItem>()

        library?.let {

            // Adding the header item representing the start of the list.
            if (!it.catalogues.isEmpty()) {
                generatedItems.add(MealPlanDayItem(dayOfWeek = -1))
            }

            // dayOfWeek carries the catalogue's index, so three catalogues give the header -1
            // followed by 0, 1 and 2; a null library yields an empty list.
            for (catalogue in it.catalogues) {
                val summary = catalogue.findSummaryForGoal(finalMealCount, settings)
                generatedItems.add(MealPlanDayItem(dayOfWeek = idx, mealPlan = MealPlanCatalogueItem(catalogue, summary)))
                idx++
            }
        }

        return generatedItems
    }

}
