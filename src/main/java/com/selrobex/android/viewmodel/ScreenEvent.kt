/*
 * UI events a screen sends to its handler, one sealed subtype per user action or UI state change.
 * Objects signal actions that carry no data, while data classes carry an index, text, a flag or a
 * food item, and being sealed lets handlers match every case.
 */
package com.selrobex.android.viewmodel

import com.selrobex.android.ui.composables.FoodItemModel

sealed interface ScreenEvent {
    data object SuccessAnimationFinished : ScreenEvent
    data object NavigateToFoodJournalWhenFromErrorSheet : ScreenEvent
    data object TrialExpiredDismissed : ScreenEvent
    /**
     * Only a position is carried, so the handler resolves it against the list it currently holds.
     */
    data class OnItemClicked(val index: Int) : ScreenEvent
    data class SoftKeyboardVisibilityChanged(val isSoftKeyboardVisible: Boolean) : ScreenEvent
    data class SharePhotoTextChange(val text: String) : ScreenEvent
    data object LoadingStageOneAnimationFinished : ScreenEvent
    data object SharePhotoSwitchChecked : ScreenEvent
    data class SharePhotoTextFieldFocusChange(val isFocused: Boolean) : ScreenEvent
    data object GoBack : ScreenEvent
    data object OnSaveClicked : ScreenEvent
    data object TrialExpiredLearnMore : ScreenEvent
    /**
     * Carries the whole edited FoodItemModel rather than an index.
     */
    data class EditServingSizeDialogSaveClicked(val foodItem: FoodItemModel) : ScreenEvent
    data object EditServingSizeDialogCancelClicked : ScreenEvent
    data class OnItemChecked(val index: Int) : ScreenEvent
}
