/*
 * Lists every input the screen can send as one sealed type, so a handler can match on it
 * exhaustively. Actions without a payload are data objects. Choices arrive as raw Int positions
 * and typed fields as unparsed String text, which leaves conversion and range checks to whoever
 * consumes the event.
 */
package com.selrobex.android.features.feature_calorie_target

import com.selrobex.date_picker.BirthDateValue

/**
 * UI events of the calorie target screen.
 */
sealed interface CalorieTargetEvent {
    data object OnBackFromCalculateClicked : CalorieTargetEvent
    data object OnCalculateClicked : CalorieTargetEvent
    data object OnRecalculateClicked : CalorieTargetEvent
    data object OnResetCalorieTargetClicked : CalorieTargetEvent
    data object OnDoneClicked : CalorieTargetEvent
    data class OnSexSelected(val selection: Int) : CalorieTargetEvent
    /**
     * The birth date already arrives as a BirthDateValue rather than as text.
     */
    data class OnBirthDateChanged(val value: BirthDateValue) : CalorieTargetEvent
    data class OnPageShown(val page: CalorieTargetPage) : CalorieTargetEvent
    data class OnEnergyUnitSelected(val index: Int) : CalorieTargetEvent
    data class OnPaceSelected(val index: Int) : CalorieTargetEvent
    data class OnActivityLevelSelected(val selection: Int) : CalorieTargetEvent
    /**
     * The current weight, goal weight and height in centimetres events carry isForValidation next
     * to the raw string, while OnHeightInchChanged has no such flag.
     */
    data class OnCurrentWeightChanged(val value: String, val isForValidation: Boolean) : CalorieTargetEvent
    data class OnCalorieTargetChanged(val text: String) : CalorieTargetEvent
    data class OnWeightMeasureSelected(val position: Int) : CalorieTargetEvent
    data class OnHeightMeasureSelected(val position: Int) : CalorieTargetEvent
    data class OnHeightCmChanged(val value: String, val isForValidation: Boolean) : CalorieTargetEvent
    data class OnHeightInchChanged(val value: String) : CalorieTargetEvent
    data class OnGoalWeightChanged(val value: String, val isForValidation: Boolean) : CalorieTargetEvent

    data object OnDiscardConfirmed : CalorieTargetEvent
    data object OnSheetClosed : CalorieTargetEvent
    /**
     * Unlike OnSheetClosed, saving reports which page the sheet belonged to.
     */
    data class OnSheetSaved(val page: CalorieTargetPage) : CalorieTargetEvent

    data object OnSourceClicked : CalorieTargetEvent
    data object OnDiscardDismissed : CalorieTargetEvent
}
