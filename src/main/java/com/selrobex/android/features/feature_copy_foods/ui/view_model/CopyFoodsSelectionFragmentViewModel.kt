package com.selrobex.android.features.feature_copy_foods.ui.view_model

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.R.string as StringIds
import app.reducer.FoodSelectionMiddleware
import app.reducer.ViewStateReducer
import com.selrobex.android.redux.Store
import com.selrobex.android.ui.fragments.CopyFoodViewState
import com.selrobex.android.ui.fragments.FoodListAction
import com.selrobex.android.ui.fragments.RecipeJournalEntryWithCheckedState
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CopyFoodsSelectionFragmentViewModel (application: Application) : AbstractViewModel(application) {
    /**
     * The store starts from a view state headed with the selection header string.
     */
    private val initialRow = CopyFoodViewState(headerText = "${application.resources.getString(StringIds.selectionHeaderTitle)}")
    private val reducer = ViewStateReducer()
    private val store = Store(initialRow, reducer, listOf(FoodSelectionMiddleware()))
    // The store starts from a CopyFoodViewState and ViewStateReducer only returns such states.
    @Suppress("UNCHECKED_CAST")
    val state = store.stateFlow as StateFlow<CopyFoodViewState>
    val rows = mutableListOf<RecipeJournalEntryWithCheckedState>()

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {

    }

    /**
     * Dispatches on viewModelScope, so a pending action is dropped once the view model is cleared.
     */
    fun onListScrolled(scrollingDown : Boolean) {
        val action = createListScrolledAction(scrollingDown)

        viewModelScope.launch {
            store.dispatch(action)
        }
    }

    private fun createListScrolledAction(scrollingDown: Boolean) : FoodListAction {
        return FoodListAction.ScrollChanged(scrollingDown)
    }

    fun onRowCheckedChanged() {
        // The action is built before launching, so it reflects the rows as they are at call time.
        val action = buildSelectAllAction()
        viewModelScope.launch {
            store.dispatch(action)
        }
    }

    private fun buildSelectAllAction() : FoodListAction.FoodSelected {
        val checked = rows.count { it.isChecked }
        // True when at least one row is checked.
        val anyChecked = rows.count { it.isChecked } > 0

        // Needs more than one row for the third flag to be true. toggleChecked is true only if every
        // row is checked. For example, 3 of 3 checked gives true and 2 of 3 gives false. Zero or
        // one row always gives false for both.
        if (rows.size > 1) {
            if (checked == rows.size) {
                val label = "${getApplication<Application>().getString(StringIds.selectionActionLabel)}"
                return FoodListAction.FoodSelected(label, anyChecked, true, toggleChecked = true)
            } else {
                val label = "${getApplication<Application>().getString(StringIds.selectionActionLabel)}"
                return FoodListAction.FoodSelected(label, anyChecked, true, toggleChecked = false)
            }
        } else {
            getApplication<Application>()
            val label = "${getApplication<Application>().getString(StringIds.selectionActionLabel)}"
            return FoodListAction.FoodSelected(label, anyChecked, false, toggleChecked = false)
        }
    }
}
