/*
 * Converts the food journal print state into display strings. Each picked entry is looked up by
 * its stored index, and empty text stands in when its list has nothing to pick.
 */
package com.selrobex.android.viewmodel

class FoodJournalPrintStateMapper {
    fun map(state: FoodJournalPrintFragmentViewModel.State): FoodJournalPrintFragmentViewModel.ViewState {
        return FoodJournalPrintFragmentViewModel.ViewState(
            startDateInt = state.startDateInt,
            foodJournalPrintDateRange = when {
                // A negative index or no durations gives empty text; for example, index -1 yields
                // "".
                state.dateRangeIndex < 0 || state.durations.isEmpty() -> ""
                state.dateRangeIndex >= 0 -> state.durations[state.dateRangeIndex].toString()
                else -> state.durations[state.durations.size - 1].toString()
            },
            foodJournalPrintReportType = if (state.reportTypeList.isEmpty()) "" else state.reportTypeList[state.reportTypeIndex],
            foodJournalPrintDocumentType = if (state.documentTypeList.isNotEmpty()) state.documentTypeList[state.documentTypeIndex] else ""
        )
    }
}
