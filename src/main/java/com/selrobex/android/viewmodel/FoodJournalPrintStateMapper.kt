package com.selrobex.android.viewmodel

class FoodJournalPrintStateMapper {
    /**
     * Empty label or option lists map to empty strings; otherwise the selected indices must be in
     * range.
     */
    fun map(state: FoodJournalPrintFragmentViewModel.State): FoodJournalPrintFragmentViewModel.ViewState {
        return FoodJournalPrintFragmentViewModel.ViewState(
            title = state.title,
            duration = when {
                // A negative index or an empty duration list gives an empty string instead of
                // indexing into the list.
                state.selectedDurationIndex < 0 || state.durations.isEmpty() -> ""
                state.selectedDurationIndex >= 0 -> state.durations[state.selectedDurationIndex].toString()
                else -> state.durations[state.durations.size - 1].toString()
            },
            label = if (state.labels.isEmpty()) "" else state.labels[state.selectedLabelIndex],
            option = if (state.options.isNotEmpty()) state.options[state.selectedOptionIndex] else ""
        )
    }
}
