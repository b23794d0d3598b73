/*
 * Loads a meal plan catalogue group for a new-features notification screen. On creation, init
 * launches loadData in viewModelScope and stores its result in dataResult, and prepareData fills
 * mealPlan by running MealPlanLibraryTask.
 */
package com.selrobex.android.features.feature_community.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueGroup
import com.selrobex.android.cores.core_network.task.MealPlanLibraryTask
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch

class NotificationNewFeaturesFragmentViewModel(application: Application) : AbstractViewModel(application) {

    var mealPlan: MealPlanCatalogueGroup? = null
        private set
    /**
     * Starts empty and is not filled in this class, so the screen sets it.
     */
    var items: ArrayList<Any> = arrayListOf()

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
        // The task's background work runs directly inside this suspend function, and its result
        // becomes mealPlan.
        mealPlan = MealPlanLibraryTask(null, null, context).backgroundWork()
    }
}
