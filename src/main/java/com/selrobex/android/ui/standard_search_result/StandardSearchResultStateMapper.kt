/*
 * Builds a screen's view state from the view model state as an ordered list of rows: an optional
 * barcode warning, then either the result rows or an empty marker, then load-more, pagination and
 * footer rows when they apply. Every result row carries the same RDI total and the current page.
 * The total and page size are copied into the view state and default to zero when there is no
 * collection.
 */
package com.selrobex.android.ui.standard_search_result

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StandardSearchResultStateMapper(
    private val context: Context,
    private val coroutineScope: CoroutineScope
) {
    suspend fun toViewState(state: StandardSearchResultsFragmentViewModel.State): StandardSearchResultsFragmentViewModel.ViewState {
        val list = mutableListOf<RowItem>()

        // Loaded before the rows below are built, so each row carries the loaded value
        val totalRdi = state.widgetData?.getRdi(context)?.toDouble() ?: 0.0

        val barcode = state.barcode
        // A warning row is added only when a barcode is present and its id or portion id is zero
        // or negative.
        if (barcode != null && (barcode.id <= 0 || barcode.portionId <= 0)) {
            list += WarningItem()
        }

        // When the collection or its summaries are null, no rows are added after the warning.
        state.collection?.recipeSummaries()?.let { entries ->

            if (entries.isEmpty()) {
                list += EmptyItem()
            } else {
                list += entries.map { StandardSearchResultItemRow(it, totalRdi, state.collection?.currentPage() ?: 0) }
            }

            // Load-more is shown while results remain past the current zero-based page: with 45
            // results and a page size of 20, page 1 covers 40, so the row is shown; page 2 covers
            // 60, so it is not.
            if (state.collection?.totalResults() ?: 0 >
                ((state.collection?.currentPage() ?: 0) + 1) * (state.collection?.pageSize() ?: 0)) {
                list += LoadMoreItem(currentPage = state.collection?.currentPage() ?: 0)
            }

            // Pagination appears on every page after the first.
            if (state.collection?.currentPage() ?: 0 > 0) {
                list += PaginationItem(currentPage = state.collection?.currentPage() ?: 0)
            }

            list += FooterItem()
        }

        return StandardSearchResultsFragmentViewModel.ViewState(
            totalRows = state.collection?.totalResults() ?: 0,
            rowsPerPage = state.collection?.pageSize() ?: 0,
            rows = list
        )
    }
}
