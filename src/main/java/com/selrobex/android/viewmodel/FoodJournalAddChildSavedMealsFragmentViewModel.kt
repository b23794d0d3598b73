/*
 * Loads the saved meals for one meal type and keeps them as an array for the saved meals list. The
 * load starts in the constructor through the inherited loadData.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.viewModelScope

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.Meal

import kotlinx.coroutines.launch

class FoodJournalAddChildSavedMealsFragmentViewModel(application: Application, mealType: IMealType) : AbstractViewModel(application) {
    var fetchedSavedMeals: Array<Meal>? = null

    var isPaged: Boolean = false

    /**
     * The constructor sets the starting value. Because prepareData reads this field, changing it
     * before a later load changes which meals are searched.
     */
    var currentMealType: IMealType = mealType

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
        val meals = Meal.MealCollection.search(context, currentMealType)
        // Each load replaces the whole array, so meals that an earlier search returned are not
        // kept.
        fetchedSavedMeals = meals.meals.toTypedArray()
    }
}
