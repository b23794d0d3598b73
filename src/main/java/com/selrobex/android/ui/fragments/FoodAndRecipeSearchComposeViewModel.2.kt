/*
 * Holds the search screen's state and derives eaten-history paging data from its current history
 * sort.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow

class FoodAndRecipeSearchComposeViewModel : AbstractViewModel() {

    private val events: Flow<FoodAndRecipeSearchEffect>

    private val updates: Flow<*>

    private val uiState: MutableStateFlow<SearchState>

    /**
     * Only a changed historySort starts a new pager. flatMapLatest drops the previous pager's
     * stream, and cachedIn keeps loaded pages shared across collectors while viewModelScope lives.
     */
    val eatenHistoryPagingData = uiState
        .map { it.historySort }
        .distinctUntilChanged()
        .flatMapLatest { sort -> eatenHistoryPager(sort) }
        .cachedIn(viewModelScope)


    companion object {

        private val LOG_TAG: String = FoodAndRecipeSearchComposeViewModel::class.java.simpleName

        val defaultPageLimit: Int = 20

        val defaultHistoryMaxEvents: Int = 10

        val defaultHistoryPageSize: Int = 20
    }
}
