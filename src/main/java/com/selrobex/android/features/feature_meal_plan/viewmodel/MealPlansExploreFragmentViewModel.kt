package com.selrobex.android.features.feature_meal_plan.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueGroup
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueItem
import com.selrobex.android.cores.core_network.task.MealPlanLibraryLoadLocalTask
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlanExploreItem
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch
import repository.RepositoryFactory

class MealPlansExploreFragmentViewModel(
    application: Application,
) : AbstractViewModel(application) {

    var items: ArrayList<MealPlanExploreItem> = ArrayList()
        private set
    private var mealPlanLibrary: MealPlanCatalogueGroup? = null

    init {
        // The state is loaded asynchronously at construction and then published to the state
        // LiveData through p.
        viewModelScope.launch {
            val liveData = getStateLiveData()
            val state = loadState(application)
            liveData.p(state)
        }
    }


    override suspend fun loadViewData(context: Context) {
        val task = MealPlanLibraryLoadLocalTask(null, null, context)
        mealPlanLibrary = task.loadMealPlanLibrary()
        // Replaces items wholesale rather than appending. A reload discards the previous list.
        items = generateItems(mealPlanLibrary, context)
    }

    private suspend fun generateItems(library : MealPlanCatalogueGroup?, context: Context) : ArrayList<MealPlanExploreItem> {

        var idx = 0

        val profile = CommonVariables.getInstance(Utils.getAppContext())
        val mealCount = profile.widgetData?.getMealCount(context) ?: 0
        // A missing widget or a count of zero or less falls back to the default meal count for
        // catalogue summaries.
        val finalMealCount = if (mealCount > 0) mealCount else WidgetData.getDefaultMealCount()
        val settings = RepositoryFactory().getDataStore(context).getDisplaySettings(context)

        val generatedItems = ArrayList<MealPlanExploreItem>()

        // A null library yields an empty list, with no header.
        library?.let {

            // Adding the header item representing the start of the list.
            if (!it.catalogues.isEmpty()) {
                // The header is tagged -1 and added only when catalogues exist. Catalogues follow
                // as 0, 1, 2…; three catalogues give types -1, 0, 1, 2 and four items.
                generatedItems.add(MealPlanExploreItem(type = -1))
            }

            for (catalogue in it.catalogues) {
                val summary = catalogue.getSummary(finalMealCount, settings)
                generatedItems.add(MealPlanExploreItem(type = idx, mealPlanCatalogueItem = MealPlanCatalogueItem(catalogue, summary)))
                idx++
            }
        }

        return generatedItems
    }

}
