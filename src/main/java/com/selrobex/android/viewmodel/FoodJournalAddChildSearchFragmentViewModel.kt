/*
 * Holds the search screen state: query text, paging, sorting, focus, selection and result items.
 * Loading starts in the constructor as in the other view models, but prepareData adds no data of
 * its own.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

class FoodJournalAddChildSearchFragmentViewModel(application: Application) : AbstractViewModel(application) {
    var totalCount: Int = 0

    var canLoadMore: Boolean = false

    var searching: Boolean = false

    var filterActive: Boolean = false

    var searchHasFocus: Boolean = false

    /**
     * Starts at Int.MIN_VALUE, a value no list position can take.
     */
    var selectedPosition: Int = Int.MIN_VALUE

    var lastQuery: String? = null

    var query: String? = null

    /**
     * Paging begins at 0, and items stays null until a caller assigns results.
     */
    var pageNumber: Int = 0

    var items: ArrayList<String>? = null

    var sortOrder: String? = null

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    // Nothing to load for this screen
    override suspend fun prepareData(context: Context) {
    }
}
