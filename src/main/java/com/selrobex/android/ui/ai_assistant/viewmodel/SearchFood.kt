/*
 * Sends the user's text, together with the selected meal type, to the meal-log use case and
 * handles its three outcomes through callbacks, each of which ends in routing.route().
 */
package com.selrobex.android.ui.ai_assistant.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.usecase.MealTextLogUseCase

/**
 * Looks up [searchText] for the selected meal type, stores the outcome in the state
 * and routes on.
 */
internal suspend fun SmartAssistantViewModel.searchFood(searchText: String) {
    // Without a selected meal type the search returns at once: nothing is sent, tracked or routed.
    val mealType = selectedMealType ?: return

    // On a found list the state stores foodList and the result identifier, and then the found-food
    // dialog opens. On error only the identifier is stored and the failure is tracked with false.
    // On retry the failure is tracked with true and the state is left as is. checkNotNull throws
    // if the state holds no value.
    recognizeUserInputUseCase.logFromText(
        params = MealTextLogUseCase.MealTextLogParams(
            userInput = searchText,
            mealType = mealType
        ),
        onFoodList = { foodList, result ->
            (_state as? MutableLiveData)?.value = checkNotNull(_state.value).copy(
                foodList = foodList,
                analyticsIdentifier = result
            )
            showFoundFoodDialog(mealType, searchText)
            routing.route()
        },
        onError = { _, result ->
            (_state as? MutableLiveData)?.value = checkNotNull(_state.value).copy(
                analyticsIdentifier = result
            )
            trackSearchFailure(searchText, false)
            routing.route()
        },
        onRetry = {
            trackSearchFailure(searchText, true)
            routing.route()
        }
    )
}
