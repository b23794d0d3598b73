/*
 * Turns a FoodNutritionConfirmation into a JSON object with the capitalised keys UserId, RecipeId
 * and Confirmed. A null source produces an empty object, not JSON null, so the receiver cannot
 * tell a missing confirmation from one without fields.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class FoodNutritionConfirmationSerializer: JsonSerializer<FoodNutritionConfirmation> {
    override fun serialize(
        src: FoodNutritionConfirmation?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject()
        src?.also {
            jsonObject.addProperty("UserId", it.userId)
            jsonObject.addProperty("RecipeId", it.recipeId)
            jsonObject.addProperty("Confirmed", it.confirmed)
        }
        return jsonObject
    }

}
