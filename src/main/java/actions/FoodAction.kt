/*
 * Defines a closed set of actions, each also a ListItem, so a when over FoodAction can cover every
 * case without an else branch. Events with no input are singleton data objects. The rest carry
 * their input as a field: an index, a FoodItemModel, text or a focus flag.
 */
package actions

import com.selrobex.android.ui.composables.FoodItemModel

sealed class FoodAction: ListItem {
    data object EditServingSizeDialogCancelClicked: FoodAction()
    data class OnItemChecked(val index: Int): FoodAction()
    data class OnItemClicked(val index: Int): FoodAction()
    data class EditServingSizeDialogSaveClicked(val foodItem: FoodItemModel): FoodAction()
    data object GoFoodJournal: FoodAction()
    data object OnErrorTryAgainClicked: FoodAction()
    data object SaveFood: FoodAction()
    data class SharePhotoTextChange(val text: String): FoodAction()
    data class SharePhotoTextFieldFocusChange(val isFocused: Boolean): FoodAction()
    data object SharePhotoToCommunitySwitchChecked: FoodAction()
    data object OnCancellingScanClicked: FoodAction()
    data object LoadingStageOneAnimationFinished: FoodAction()
    data object SuccessAnimationFinished: FoodAction()
    data object GoBack: FoodAction()
}
