/*
 * Reduces CopyFoodViewState in response to FoodListAction values. Scroll changes update the
 * dividers, and food selections update the header, the next button and the toggle; every path
 * returns either a copy or the same state.
 */
package app.reducer

import com.selrobex.android.redux.Action
import com.selrobex.android.redux.Reducer
import com.selrobex.android.redux.State
import com.selrobex.android.ui.fragments.CopyFoodViewState
import com.selrobex.android.ui.fragments.FoodListAction

/**
 * This class updates the [CopyFoodViewState] using the reducer pattern.
 */
class ViewStateReducer : Reducer {

  /**
   * The store's states and actions; any other pair is returned unchanged.
   */
  override fun reduce(currentState: State, action: Action): State =
      if (currentState is CopyFoodViewState && action is FoodListAction) reduce(currentState, action) else currentState

  /**
   * Typed entry point. Action types other than ScrollChanged and FoodSelected leave the state as
   * it is.
   */
  fun reduce(currentState: CopyFoodViewState, action: FoodListAction): CopyFoodViewState =
      when (action) {
        is FoodListAction.ScrollChanged ->
          reduceSelection(
              currentState,
              action
          )
        is FoodListAction.FoodSelected ->
          reduceUpdate(
              currentState,
              action
          )
        else -> currentState
      }

  /**
   * Both dividers follow one flag, so they always show or hide together. The other named fields
   * are passed their current values, which copy would keep anyway.
   */
  private fun reduceSelection(
    currentState: CopyFoodViewState,
    action: FoodListAction.ScrollChanged
  ): CopyFoodViewState =
      currentState.copy(
          showToggle = currentState.showToggle,
          isNextButtonEnabled = currentState.isNextButtonEnabled,
          showFirstDivider = action.isListScrolledPastFirstPosition,
          showSecondDivider = action.isListScrolledPastFirstPosition,
          headerText = currentState.headerText
      )

  /**
   * Overwrites four fields from the action, while the dividers keep their scroll-driven values.
   */
  private fun reduceUpdate(
    currentState: CopyFoodViewState,
    action: FoodListAction.FoodSelected
  ): CopyFoodViewState =
      currentState.copy(
          headerText = action.newHeaderText,
          isNextButtonEnabled = action.isNextButtonEnabled,
          showToggle = action.showToggle,
          toggleChecked = action.toggleChecked
      )

}
