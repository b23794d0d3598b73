/*
 * Turns a free-text meal description into journal entries to show. The gateway first extracts food
 * items from the text. For each item, a match from the user's recently eaten foods is preferred;
 * otherwise a paged search runs and GetFoodShownListHelper picks a record from the results. Items
 * that resolve to nothing are dropped, and the outcome goes to one of three callbacks on the main
 * dispatcher, while exceptions other than a socket timeout propagate to the caller.
 */
package com.selrobex.android.usecase

import android.content.Context
import android.util.Log

import com.selrobex.android.GetFoodShownListHelper
import com.selrobex.android.cores.core_entity.domain.NewRecipeSummaryCollection
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.util.Logger

import java.net.SocketTimeoutException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SmartAssistantGetFoodShownListUseCase(
    private val appCtx: Context,
    private val gateway: FoodSearchUseCase,
) {

    /**
     * Runs on the caller's dispatcher until the final switch, so the network calls and helper
     * lookups happen wherever the calling coroutine already is.
     */
    suspend fun execute(
        userInput: MealSearchInput,
        onError: () -> Unit,
        onSuccess: (List<RecipeJournalEntry>) -> Unit,
        onTimeOut: () -> Unit,
    ) {
        // Filled in the same order as the extracted items, one entry at most per item.
        val foodShownList = mutableListOf<RecipeJournalEntry>()

        try {
            // If this returns null, or its item list is null, the loop does nothing and the empty
            // list leads to onError.
            val foodList = gateway.searchByName(userInput.userInput)
            val foodListHelper = GetFoodShownListHelper(appCtx, gateway)

            if (Logger.isEnabled()) {
                Log.d("Food Logic Tree", "                              ")
                Log.d(
                    "Food Logic Tree",
                    "Here's all the food list we get from AI extract endpoint: ${foodList?.foodInfoFromAIItems}"
                )
            }
            foodList?.foodInfoFromAIItems?.forEach { foodItem ->
                if (Logger.isEnabled()) {
                    Log.d(
                        "Food Logic Tree",
                        "=========== Here's the current food information ==========="
                    )
                    Log.d(
                        "Food Logic Tree",
                        "current foodItem name: ${foodItem.primaryLabel}"
                    )
                    Log.d(
                        "Food Logic Tree",
                        "current brandName: ${foodItem.secondaryLabel}"
                    )
                    Log.d(
                        "Food Logic Tree",
                        "current foodServingSize: ${foodItem.calories}"
                    )
                    Log.d(
                        "Food Logic Tree",
                        "current singleFoodServingDescription: ${foodItem.unitName}"
                    )
                    Log.d(
                        "Food Logic Tree",
                        "current multipleFoodServingDescription: ${foodItem.tertiaryLabel}"
                    )
                    Log.d(
                        "Food Logic Tree",
                        "current grams: ${foodItem.carbs}"
                    )
                    Log.d(
                        "Food Logic Tree",
                        "current milliliters: ${foodItem.fat}"
                    )
                    Log.d("Food Logic Tree", "                              ")
                }

                // The same meal type is given both to the recent-food lookup and to resolveFood.
                val foodState = userInput.mealType
                val userRecentlyEatenFood =
                    foodListHelper.getFoodFromUserRecentlyEaten(foodItem, foodState)

                when {
                    // A recent match is used as is, and no search runs for this item.
                    userRecentlyEatenFood != null -> {
                        foodShownList.add(userRecentlyEatenFood)
                    }

                    else -> {
                        if (Logger.isEnabled()) Log.d(
                            "Food Logic Tree",
                            "We didn't find the food from user's recently eaten foods"
                        )
                        val customLabel = foodItem.secondaryLabel
                        // With secondaryLabel "Acme" and primaryLabel "oats" the key is "Acme
                        // oats"; with an empty secondaryLabel it is just "oats".
                        val searchKey = if (customLabel == "") foodItem.primaryLabel else "${foodItem.secondaryLabel} ${foodItem.primaryLabel}"
                        // These fixed values go to searchPaged for every item that had no recent
                        // match.
                        val recipeSearch = 0
                        val maxResult = 10
                        if (Logger.isEnabled()) Log.d(
                            "Food Logic Tree",
                            "then we use the searchKey: $searchKey to search for the following steps for this food"
                        )
                        // A null result skips this item without affecting the others.
                        val recipeList = gateway.searchPaged(searchKey, recipeSearch, maxResult) as NewRecipeSummaryCollection?
                        //provide the following steps for who didn't find it in use's recently eaten foods
                        if (recipeList != null) {
                            // A null record from the helper also drops the item silently.
                            val foodRecord = foodListHelper.resolveFood(foodItem, recipeList, userInput.mealType)
                            if (foodRecord != null) {
                                foodShownList.add(foodRecord)
                            }
                        }
                    }
                }
            }

            // Main.immediate runs the callback without a new dispatch when the caller is already
            // on the main thread.
            withContext(Dispatchers.Main.immediate) {
                // Success needs at least one resolved item; any partial result counts as success.
                if (foodShownList.isNotEmpty()) {
                    onSuccess(foodShownList)
                } else {
                    onError()
                }
            }
        } catch (socketException: SocketTimeoutException) {
            // Only a socket timeout is caught here; entries gathered before it are discarded, and
            // neither onSuccess nor onError runs.
            withContext(Dispatchers.Main.immediate) {
                onTimeOut()
            }
        }
    }
}
