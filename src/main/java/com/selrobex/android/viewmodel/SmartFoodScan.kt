/*
 * Helpers for the smart food scan flow. The internal functions forward to private ones that build
 * the result intent, pick a serving label, write scanned items as JSON strings and copy edited
 * item values onto a recognized food.
 */
package com.selrobex.android.viewmodel

import android.content.Intent
import com.selrobex.android.cores.core_entity.domain.EatenFood
import com.selrobex.android.cores.core_entity.domain.RecognizedFood
import com.selrobex.android.ui.composables.FoodItemModel

internal fun getResultIntent(
    shouldShowFeedback: Boolean,
    foodsLogged: List<String>,
    identifier: String,
    foodsReturned: List<String>,
): Intent = createResultIntent(
    shouldShowFeedback = shouldShowFeedback,
    foodsLogged = foodsLogged,
    identifier = identifier,
    foodsReturned = foodsReturned
)

internal fun getServingDescription(quantity: Double, eatenFood: EatenFood?): String =
    pickServingDescription(quantity = quantity, eatenFood = eatenFood)

internal fun applyScannedFood(food: RecognizedFood, item: FoodItemModel): RecognizedFood =
    applyScannedFoodEntry(food, item)

private fun createResultIntent(
    shouldShowFeedback: Boolean,
    foodsLogged: List<String>,
    identifier: String,
    foodsReturned: List<String>,
): Intent = Intent().apply {
    // Extras use fixed string keys, and both lists are copied into an ArrayList, the type
    // putStringArrayListExtra takes.
    putExtra("others_smart_food_scan_identifier", identifier)
    putExtra(
        "others_smart_food_scan_should_show_smart_food_scan_feedback",
        shouldShowFeedback
    )
    putStringArrayListExtra(
        "others_smart_food_scan_foods_logged",
        ArrayList(foodsLogged)
    )
    putStringArrayListExtra(
        "others_smart_food_scan_foods_returned",
        ArrayList(foodsReturned)
    )
    putExtra("page_view_origin", "smart_food_scan")
}

private fun pickServingDescription(quantity: Double, eatenFood: EatenFood?): String {
    val food = eatenFood ?: return ""
    // A quantity of 1.0 or less uses the singular text; for example, 0.5 with a blank singular
    // description falls back to singularName, while 2.0 uses the plural pair. orEmpty turns a null
    // name into "".
    return if (quantity <= 1.0) {
        food.singularDescription
            ?.takeIf { it.isNotBlank() }
            ?: food.singularName
    } else {
        food.pluralDescription
            ?.takeIf { it.isNotBlank() }
            ?: food.pluralName
    }.orEmpty()
}

internal fun List<FoodItemModel>.toFoodJsonList(): List<String> =
    map { it.toFoodJson() }

// Escapes backslashes and quotes so the value stays inside its JSON string literal
private fun String.escapeForJson(): String =
    replace("\\", "\\\\").replace("\"", "\\\"")

/**
 * Builds the JSON by hand: ids are written unquoted or as null, and name, quantity and serving
 * text become escaped strings, empty when null.
 */
private fun FoodItemModel.toFoodJson(): String =
    """{"food_id":${this.foodId ?: "null"},"food_description":"${(this.name ?: "").escapeForJson()}","food_quantity":"${(this.quantity ?: "").escapeForJson()}","serving_id":${this.portionId ?: "null"},"serving_description":"${(this.eatenFoodDescription ?: "").escapeForJson()}"}""".trimIndent()

/**
 * Quantity text is parsed as a double, so "1.5" gives 1.5 and "abc" gives 0.0. Nutrition falls
 * back to the existing value, and a missing portion id becomes 0.
 */
private fun applyScannedFoodEntry(food: RecognizedFood, item: FoodItemModel): RecognizedFood =
    food.copy(
        eaten = food.eaten?.copy(
            units = item.quantity?.toDoubleOrNull() ?: 0.0,
            totalNutritionalContent = item.nutritionalInfo ?: food.eaten?.totalNutritionalContent
        ),
        defaultServingInfo = food.defaultServingInfo?.copy(
            servingId = item.portionId ?: 0,
            modifiedServingDescription = item.eatenFoodDescription ?: ""
        )
    )
