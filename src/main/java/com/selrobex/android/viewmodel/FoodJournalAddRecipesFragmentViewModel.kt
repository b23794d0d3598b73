/*
 * Loads the recipe overview collection when the view model is created. prepareData fills overview
 * from RecipeOverviewCollection.populateCollection, and the result of loadData is posted to
 * dataResult.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.RecipeOverviewCollection
import kotlinx.coroutines.launch

class FoodJournalAddRecipesFragmentViewModel(
    application: Application
) : AbstractViewModel(application) {
    /**
     * Stays null until prepareData has finished.
     */
    var overview: RecipeOverviewCollection? = null

    init {
        viewModelScope.launch {
            val data = loadData(application)
            dataResult.value = data
        }
    }

    override suspend fun prepareData(context: Context) {
        overview = RecipeOverviewCollection.populateCollection(context)
    }

}
