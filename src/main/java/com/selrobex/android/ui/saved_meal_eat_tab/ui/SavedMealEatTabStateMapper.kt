/*
 * Builds a new ViewState from the view model's State and copies only two fields into it: the
 * kilojoule flag and the came-from source.
 */
package com.selrobex.android.ui.saved_meal_eat_tab.ui

import com.selrobex.android.ui.saved_meal_eat_tab.viewmodel.SavedMealEatTabFragmentViewModel

class SavedMealEatTabStateMapper {
    fun mapState(state: SavedMealEatTabFragmentViewModel.State): SavedMealEatTabFragmentViewModel.ViewState {
        return SavedMealEatTabFragmentViewModel.ViewState(
            isKiloJoules = state.isKiloJoules,
            cameFromSource = state.cameFromSource
        )
    }
}
