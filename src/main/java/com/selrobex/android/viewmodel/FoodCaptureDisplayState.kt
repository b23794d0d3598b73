package com.selrobex.android.viewmodel

import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecognizedFood
import com.selrobex.android.cores.core_entity.domain.WeightSharing
import com.selrobex.android.ui.composables.FoodItemModel

/**
 * This data class contains the properties which affect the visibility of the views of the Food Capture screen.
 * This class is immutable.
 * @param isLoading True if the loading view is on screen
 * @param isSuccess True if food has been recognised
 * @param isSaving True if food is being saved
 * @param isFoodReturned True if the food has been returned
 * @param screenWidth The width of screen
 * @param screenHeight The height of screen
 * @param foodItems The food items to show on the screen
 * @param recommendedDailyIntake The recommended daily intake value for the products
 * @param sharePhotoSwitchChecked True if the data is allowed to be shared with community
 * @param sharePhotoText The text to write when Share Photo switch is checked
 * @param showSharePhotoTextHint True if the hint of Share Photo text is visible
 * @param remainingCharacters The remaining characters to type when Share Photo switch is checked
 * @param showResults True if food items should be visible, else loading shows on screen
 * @param loadingStage The stage of first part of loading view
 * @param animationStage The stage of second part of loading view
 * @param servingSizeEditDialogState If the serving size dialog should be shown
 * @param communityPrivacySetting The current privacy setting
 * @param hasFoodBeenEdited True if user has edited the food item
 * @param addToMealTypeString The string to be used as Add to Meal Button text
 * @param isSoftKeyboardVisible If the soft keyboard is shown
 * @param mealType The meal type for the food items
 * @param analyticsIdentifier The identifier used to record analytics events relevant to Food Capture.
 * @param showTrialExpired True if the trial expired state should be shown
 * @param foodJsonList The food items as JSON, for the logged and returned food events
 * @param showItemPackageDownloadProgressIndex The position of the item whose food is loading
 * */
data class FoodCaptureDisplayState(
    val isLoading: Boolean = true,
    val isSuccess: Boolean = false,
    val isSaving: Boolean = false,
    val errorState: UiErrorType? = null,
    val recognizedFoodList: List<RecognizedFood>? = listOf(),
    val isFoodReturned: Boolean = false,
    val screenWidth: Int = 0,
    val screenHeight: Int = 0,
    val foodItems: List<FoodItemModel> = listOf(),
    val recommendedDailyIntake: Double? = null,
    val sharePhotoSwitchChecked: Boolean = true,
    val foodImageModel: Any? = null,
    val sharePhotoText: String = "",
    val showSharePhotoTextHint: Boolean = true,
    val remainingCharacters: Int = 256,
    val showResults: Boolean = false,
    val loadingStage: LoadingStage = LoadingStage.STAGE_ONE,
    val animationStage: AnimationStage = AnimationStage.ANIMATION_ONE,
    val servingSizeEditDialogState: ServingSizeEditDialogState =
        ServingSizeEditDialogState.Invisible,
    val communityPrivacySetting: WeightSharing = WeightSharing.BuddiesOnly,
    val hasFoodBeenEdited: Boolean = false,
    val addToMealTypeString: String = "",
    val isSoftKeyboardVisible: Boolean = false,
    val mealType: MealType = MealType.defaultMealType(),
    val analyticsIdentifier: String? = null,
    val originalFoodAnalyticString: List<Any>? = listOf(),
    val showTrialExpired: Boolean = false,
    val foodJsonList: List<String> = listOf(),
    val showItemPackageDownloadProgressIndex: Int? = null
) {
    /**
     * Stage of the first part of the loading view; a fresh state starts at STAGE_ONE,
     * independently of animationStage.
     */
    enum class LoadingStage {
        /**
         * Default loadingStage for a new display state.
         */
        STAGE_ONE,
        STAGE_TWO
    }

    /**
     * Each constant bundles the image, title and body resource ids shown together for one step of
     * the second part of the loading view, so a new stage must supply all three and they can never
     * go out of step with each other.
     */
    enum class AnimationStage(
        val imageResId: Int,
        val titleTextId: Int,
        val bodyTextId: Int
    ) {
        /**
         * Default animationStage, so a fresh state always shows this image and text first.
         */
        ANIMATION_ONE(
            DrawableIds.animationStageOneImage,
            StringIds.animationStageOneTitle,
            StringIds.animationStageOneBody
        ),
        /**
         * Ids are read through the enum fields, so swapping resources here changes what this step
         * shows without touching callers.
         */
        ANIMATION_TWO(
            DrawableIds.animationStageTwoImage,
            StringIds.animationStageTwoTitle,
            StringIds.animationStageTwoBody
        ),
        /**
         * Last declared constant; the semicolon ends the constant list and is required because the
         * enum has a constructor.
         */
        ANIMATION_THREE(
            DrawableIds.animationStageThreeImage,
            StringIds.animationStageThreeTitle,
            StringIds.animationStageThreeBody
        );
    }

    /**
     * This class represents the states of edit dialog state
     */
    sealed interface ServingSizeEditDialogState {
        /**
         * Represents the state for having the dialog not visible
         */
        data object Invisible : ServingSizeEditDialogState

        /**
         * Represents the state for having the dialog visible
         * @param foodItem The food item passed to dialog
         * @param editEntryPosition The position of food
         */
        data class Visible(
            val foodItem: FoodItemModel,
            val editEntryPosition: Int
        ) : ServingSizeEditDialogState
    }
}
