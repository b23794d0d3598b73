package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

class FoodJournalAddChildSearchFragmentViewModel(application: Application) : AbstractViewModel(application) {
    var totalResults: Int = 0

    var isLastPage: Boolean = false

    var isLoading: Boolean = false

    var hasAppliedSort: Boolean = false

    /**
     * Int.MIN_VALUE rather than 0, so position 0 can be told apart from unset.
     */
    var focusedPosition: Int = Int.MIN_VALUE

    var previousQuery: String? = null

    var searchEntries: String? = null

    var currentPage: Int = 0

    var searchResults: ArrayList<Any>? = null

    var currentSort: String? = null

    /**
     * Still launched with nothing to prepare, so dataResult is set once loadData returns.
     */
    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    // Nothing to load for this screen
    override suspend fun prepareData(context: Context) {
    }
}
