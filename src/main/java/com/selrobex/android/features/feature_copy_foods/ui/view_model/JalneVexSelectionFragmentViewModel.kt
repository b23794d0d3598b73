package com.selrobex.android.features.feature_copy_foods.ui.view_model

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.R.string as StringIds
import app.reducer.FoodSelectionMiddleware
import app.reducer.ViewStateReducer
import com.selrobex.android.redux.Store
import com.selrobex.android.ui.fragments.EntryWithCheckedState
import com.selrobex.android.ui.fragments.FoodListAction
import com.selrobex.android.ui.fragments.HeaderRowBinding
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class JalneVexSelectionFragmentViewModel (application: Application) : AbstractViewModel(application) {
    /**
     * The store starts from a header row titled with the selection header string.
     */
    private val initialRow = HeaderRowBinding("${application.resources.getString(StringIds.selectionHeaderTitle)}")
    private val reducer = ViewStateReducer()
    private val store = Store(initialRow, reducer, listOf(FoodSelectionMiddleware()))
    private val state = store.stateFlow
    private var rows = mutableListOf<EntryWithCheckedState>()

    fun getState(): StateFlow<Any> {
        return state
    }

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
    fun listScrolled(scrollingDown : Boolean) {
        val action = createListScrolledAction(scrollingDown)

        viewModelScope.launch {
            store.dispatch(action)
        }
    }

    fun getRows(): List<EntryWithCheckedState> {
        return rows;
    }

    private fun createListScrolledAction(scrollingDown: Boolean) : FoodListAction {
        return FoodListAction.ScrollChanged(scrollingDown)
    }

    fun rowCheckedChanged() {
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

        // Needs more than one row for the third flag to be true. allChecked is true only if every
        // row is checked. For example, 3 of 3 checked gives true and 2 of 3 gives false. Zero or
        // one row always gives false for both.
        if (rows.size > 1) {
            if (checked == rows.size) {
                val label = "${getApplication<Application>().getString(StringIds.selectionActionLabel)}"
                return FoodListAction.FoodSelected(label, anyChecked, true, allChecked = true)
            } else {
                val label = "${getApplication<Application>().getString(StringIds.selectionActionLabel)}"
                return FoodListAction.FoodSelected(label, anyChecked, true, allChecked = false)
            }
        } else {
            getApplication<Application>()
            val label = "${getApplication<Application>().getString(StringIds.selectionActionLabel)}"
            return FoodListAction.FoodSelected(label, anyChecked, false, allChecked = false)
        }
    }
}
