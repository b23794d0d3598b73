/*
 * Mutable paging holder whose page number, timestamp and expression start at zero or empty. Items
 * accumulate until clearHistory, which leaves the other fields unchanged.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_network.dto.SearchHistoryItemDTO

class SearchHistoryState(
) {
    var pageNo : Int = 0
    var timestamp: Long = 0L
    val historyItems: MutableList<SearchHistoryItemDTO>  = mutableListOf()
    var expression: String = ""
    fun addHistoryItem(searchHistoryItemDTO: SearchHistoryItemDTO) {
        historyItems.add(searchHistoryItemDTO)
    }
    fun clearHistory() {
        historyItems.clear()
    }
}
