/*
 * Holds the state of a recipe search screen: query, paging, sort, filters, selection, history and
 * result counts. At creation it launches loadData and posts the result to dataResult. prepareData
 * does no work, so every field keeps its default until a caller sets it.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import com.selrobex.android.ui.food_recipe_search.SearchFilters
import com.selrobex.android.ui.fragments.SortType
import com.selrobex.android.ui.fragments.CountProvider
import com.selrobex.android.cores.core_network.dto.SearchHistoryItemDTO
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import android.content.Context

class FoodJournalAddRecipeSearchFragmentViewModel(application: Application) :
    AbstractViewModel(application) {
    var recipes: MutableList<CountProvider> = mutableListOf()
    var query = ""
    var lastSearchTime: Long = 0L
    var hasMoreResults = false
    var currentPage = 0L
    var sortType = SortType.Default
    var filter = SearchFilters()
    /**
     * selected and searchHistory are fixed list references; callers change their contents, not the
     * lists themselves.
     */
    val selected: MutableList<Any> = mutableListOf()
    val searchHistory: MutableList<SearchHistoryItemDTO> = mutableListOf()
    var totalResults = 0

    init {
        viewModelScope.launch {
            val data = loadData(application)
            dataResult.value = data
        }
    }

    /**
     * Nothing is loaded up front: recipes stay empty, query stays blank and currentPage stays 0
     * until set from outside.
     */
    override suspend fun prepareData(context: Context) {
    }
}
