/*
 * prepareData loads the meal whose id is in the arguments Bundle and stamps it with the current
 * date and the Bundle's meal type. It then builds the meal types offered for today's recipe
 * journal day. Construction launches loadData, which posts its result to dataResult.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.lifecycle.viewModelScope

import com.selrobex.android.cores.core_common_utils.utils.CommonUtils
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.util.Utils

import kotlinx.coroutines.launch

class SavedMealHostFragmentViewModel(
    application: Application,
    private val arguments: Bundle?,
) : AbstractViewModel(application) {
    /**
     * Read from the Bundle on every access. A null Bundle or a missing key falls back to
     * Breakfast.
     */
    val mealType: MealType
        get() = MealType.getMealType(arguments?.getInt("foods_meal_type_local_id", MealType.Breakfast.localOrdinal) ?: MealType.Breakfast.localOrdinal)

    var meal: Meal? = null
    var mealTypes: ArrayList<IMealType>? = null
        private set
    override suspend fun prepareData(context: Context) {
        // With no arguments, meal stays null. A missing id key makes getLong pass 0.
        meal = arguments?.let { Meal.loadMeal(context, it.getLong("foods_meal_id")) }
        meal?.dateInt = Utils.getCurrentDateInt()
        meal?.mealType = mealType
        val currentRecipeJournalDay = RecipeJournalDay.getByDateInt(context, CommonUtils.getInstance().getDateInt())
        val meals = currentRecipeJournalDay?.getMealTypeSet()
        val checkedMealTypes = Utils.loadMealTypes(context, meals)
        mealTypes = MealType.filterMealTypes(currentRecipeJournalDay, checkedMealTypes) as ArrayList<IMealType>
    }

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }
}
