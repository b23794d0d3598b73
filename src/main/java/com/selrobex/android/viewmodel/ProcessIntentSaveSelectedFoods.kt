/*
 * Saves the selected food items as recipe journal entries, then routes onward. Each item is
 * matched to a recipe in the state by food id and converted. The entries are bundled with the
 * share-photo switch, note text, image path and meal type into sharing parameters for the save use
 * case. The save call gets a callback that passes the prepared result intent to
 * processIntentSurveyRoute, and a lambda that clears the progress flag. A food-logged analytics
 * event follows, plus a community post event when the privacy setting is not None.
 */
package com.selrobex.android.viewmodel

import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.WeightSharing
import com.selrobex.android.ui.composables.FoodItemModel
import com.selrobex.android.usecase.MealEntriesUseCase
import kotlinx.coroutines.flow.update

suspend fun FoodCaptureDisplayComposableViewModel.saveSelectedFoods(
    selectedFoodItems: List<FoodItemModel>,
    loggedFood: List<String>
) {
    val recipeItems = ArrayList<RecipeJournalEntry>()
    selectedFoodItems.forEach { item ->
        // Only items whose food id is known to the current state are turned into journal entries
        val match = (state.value as FoodCaptureDisplayState).recipes?.firstOrNull { it.id == item.foodId }
        if (match != null) {
            // The fourth argument is true only when the selected item has no default serving
            // amount.
            recipeItems.add(
                accessToRecipeJournalEntry(
                    match,
                    appContext,
                    (state.value as FoodCaptureDisplayState).mealType,
                    item.defaultServingAmount == null,
                    item
                )
            )
        }
    }
    val showSurvey = accessShouldShowFeedBackSurvey()
    val avoSessionId = (state.value as FoodCaptureDisplayState).analyticsIdentifier.orEmpty()
    // The result intent is built before the save, so the callback routes with the survey flag,
    // logged names and detected foods read at this point.
    val routedIntent = getResultIntent(showSurvey, loggedFood, avoSessionId, (state.value as FoodCaptureDisplayState).detectedFoods.orEmpty())
    val sharingParams = MealEntriesUseCase.SharingParams(
        journalEntries = recipeItems,
        shouldShareDiaryNote = (state.value as FoodCaptureDisplayState).isSharePhotoSwitchChecked,
        diaryNoteText = (state.value as FoodCaptureDisplayState).sharePhotoText,
        imageFilePath = imageFilePath,
        mealType = (state.value as FoodCaptureDisplayState).mealType
    )
    foodImageCaptureDisplaySaveUseCase.execute(sharingParams, { processIntentSurveyRoute(routedIntent) }) {
        _state.update { it.copy(isProgressVisible = false) }
    }
    avoHelper.saveData().trackFoodLogged(
        (state.value as FoodCaptureDisplayState).mealType.name,
        UuidProvider.instance.secondUuid,
        loggedFood,
        (state.value as FoodCaptureDisplayState).analyticsIdentifier.orEmpty(),
        (state.value as FoodCaptureDisplayState).detectedFoods.orEmpty()
    )
    if ((state.value as FoodCaptureDisplayState).communityPrivacySetting != WeightSharing.None) {
        accessSendCommunityPostAddEvent()
    }
}
