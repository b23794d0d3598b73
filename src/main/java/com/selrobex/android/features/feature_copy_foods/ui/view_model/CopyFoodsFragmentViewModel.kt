/*
 * Holds mutable lists of meal-type foods and journal entries plus a selected meal type, and on
 * creation launches a coroutine that stores loadData's result in dataResult. prepareData is empty.
 */
package com.selrobex.android.features.feature_copy_foods.ui.view_model

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch

class CopyFoodsFragmentViewModel (application: Application) : AbstractViewModel(application) {
    val foods: MutableList<IMealType> = arrayListOf()
    /**
     * Stays Breakfast until a caller assigns another meal type.
     */
    var mealType: IMealType = MealType.Breakfast
    val foodItems =  arrayListOf<RecipeJournalEntry>()
    override suspend fun prepareData(data: Context) {
    }

    init {
        viewModelScope.launch {
            // Runs in viewModelScope, so it is cancelled if the view model is cleared before
            // loadData returns.
            dataResult.value = loadData(application)
        }
    }
}
