/*
 * Backs a search results screen. The init coroutine posts loadData's result to dataResult. The
 * prepareData override resolves the query from the arguments bundle, runs a recipe search for the
 * current pageNumber, and loads widget data for today's date. The fragment passes totalResults and
 * pageSize back through setters so that getPageCount can derive the page count.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.RecipeSummary.RecipeSummaryCollection
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch
import kotlin.math.ceil

internal class StandardSearchResultsFragmentViewModel(application: Application, private val arguments: Bundle) :
    AbstractViewModel(application) {
    private var widgetData: WidgetData? = null
    private var collection: RecipeSummaryCollection? = null
    private var pageNumber = 0
        private set
    private var searchQuery: String? = null
    private var totalResults = 0
    private var pageSize = 0

    fun getPageNumber(): Int {
        return pageNumber
    }

    fun setSearchQuery(searchQuery: String?) {
        this.searchQuery = searchQuery
    }

    fun setTotalResults(totalResults: Int) {
        this.totalResults = totalResults
    }

    init {
        viewModelScope.launch {
            dataResult.postValue(
                loadData(application)
            )
        }
    }

    override suspend fun prepareData(context: Context) {
        // Fills the query only when none is set, so a query given to setSearchQuery survives later
        // reloads. Search and view intents read "query", and any other or missing action reads
        // "quick_picks_search_exp".
        if (searchQuery == null) {
            val action = arguments.getString("action")
            searchQuery = if (action != null && (action == Intent.ACTION_SEARCH || action == Intent.ACTION_VIEW)) {
                arguments.getString("query")
            } else {
                arguments.getString("quick_picks_search_exp")
            }
        }
        // A null query is searched as an empty string.
        collection = RecipeSummaryCollection.search(context, searchQuery ?: "", pageNumber)
        widgetData = WidgetData(Utils.getTodayDateInt())
        widgetData?.loadFromStore(context)
    }

    fun getSearchQuery(): String? {
        return searchQuery
    }

    fun getPageCount(): Int {
        // Rounds up: 45 results at 20 per page give 2.25, so 3 pages. Either value at 0, as
        // pageSize is until setPageSize runs, gives 0 pages.
        return if (0 == totalResults || 0 == pageSize) 0 else ceil(totalResults.toDouble() / pageSize).toInt()
    }

    fun getTotalResults(): Int {
        return totalResults
    }

    fun getCollection(): RecipeSummaryCollection? {
        return collection
    }

    fun getWidgetData(): WidgetData? {
        return widgetData
    }

    fun setPageNumber(pageNumber: Int) {
        this.pageNumber = pageNumber
    }

    fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }
}
