package com.selrobex.android.viewmodel

import android.app.Application
import com.selrobex.android.ui.food_recipe_search.SearchFilters
import com.selrobex.android.ui.fragments.SortType
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import android.content.Context

class FoodJournalAddRecipeSearchFragmentViewModel(application: Application) :
    AbstractViewModel(application) {
    var results: MutableList<Any> = mutableListOf()
    var query = ""
    var lastSearchTime: Long = 0L
    var hasMoreResults = false
    var pageIndex = 0
    var sortType = SortType.Default
    var filter = SearchFilters()
    val selected: MutableList<Any> = mutableListOf()

    init {
        viewModelScope.launch {
            val data = loadData(application)
            dataResult.value = data
        }
    }

    /**
     * Nothing is loaded up front: results stay empty, query stays blank and pageIndex stays 0
     * until set from outside.
     */
    override suspend fun prepareData(context: Context) {
    }
}
