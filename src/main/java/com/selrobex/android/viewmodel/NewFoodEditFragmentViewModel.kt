package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.annotation.WorkerThread
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import kotlinx.coroutines.launch
import listeners.FoodEditListener

class NewFoodEditFragmentViewModel(
    application: Application
) : AbstractViewModel(application) {

    /**
     * Created once with the view model and never replaced, since it is a val.
     */
    val nutritionFacts = NutritionFactsBundle()
    var measure: Measure? = null
    var quantityPairs: Pair<Int, ArrayList<String>> = Pair(0, arrayListOf())
    /**
     * Reading entry or recipe before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var entry: RecipeJournalEntry
    lateinit var recipe: Recipe
    var listener: FoodEditListener? = null

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    /**
     * Left empty; fields here are assigned by callers.
     */
    @WorkerThread
    override suspend fun prepareData(context: Context) {

    }
}
