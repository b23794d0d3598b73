/*
 * Lists the user events of the goal check-in flow as one sealed type, so a `when` over an action
 * can cover every case exhaustively. Objects carry no data, while data classes carry the page,
 * selected index or raw text the event concerns.
 */
package com.selrobex.android.features.feature_goal_checkin

sealed interface CheckInAction {
    data object OnDoneClicked : CheckInAction
    data object OnResetCalorieTargetClicked : CheckInAction
    data object OnSmartFoodScanBannerClicked : CheckInAction
    data class OnPageShown(val page: CheckInPage) : CheckInAction
    data class OnNextClicked(val page: CheckInPage) : CheckInAction
    data class OnWeightMeasureSelected(val position: Int) : CheckInAction
    data class OnGoalWeightChanged(val value: String, val isForValidation: Boolean) : CheckInAction
    data class OnActivityLevelSelected(val selection: Int) : CheckInAction
    data class OnEnergyUnitSelected(val index: Int) : CheckInAction
    data class OnBiggestGoalSelected(val index: Int) : CheckInAction
    data class OnBiggestGoalOtherTextChanged(val input: String) : CheckInAction
    /**
     * Carries the full list of selected indices, so each event states the whole current selection.
     */
    data class OnOtherGoalsSelected(val indices: List<Int>) : CheckInAction
    data class OnOtherGoalsOtherTextChanged(val input: String) : CheckInAction
    data object OnOtherGoalsSkipped : CheckInAction
    data class OnChallengesSelected(val indices: List<Int>) : CheckInAction
    data class OnChallengesOtherTextChanged(val input: String) : CheckInAction
    /**
     * Keeps the typed text as a String, so empty or non-numeric input still arrives as an event.
     */
    data class OnCalorieTargetChanged(val text: String) : CheckInAction
}
