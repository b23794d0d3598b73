/*
 * Holds the state of a meal plan schedule screen: an overview, a chosen duration, a query string
 * and two lists of durations, none of which it fills itself. On creation it launches loadData in
 * viewModelScope and publishes the result to dataResult, and its prepareData override does
 * nothing.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.annotation.WorkerThread
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import kotlinx.coroutines.launch

class MealPlanScheduleFragmentViewModel(
    application: Application,
) : AbstractViewModel(application) {
    /**
     * Both lateinit fields must be assigned before use, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mealPlanOverview: MealPlanOverview
    lateinit var selectedDuration: MealPlanDuration
    var query: String = ""
    var items: List<MealPlanDuration> = listOf()
    val entries = arrayListOf<MealPlanDuration>()

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    @WorkerThread
    override suspend fun prepareData(context: Context) {
        // NOP
    }
}
