/*
 * Provides a Gson serializer that emits a JSON object with the keys UserId, RecipeId and
 * Confirmed.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

abstract class FoodNutritionConfirmationRequestDTO {
    /**
     * The Any override passes null on to the typed overload. Kotlin resolves a null argument to
     * the more specific FoodNutritionConfirmationRequestDTO? parameter, so the call does not
     * recurse into itself.
     */
    class FoodNutritionConfirmationRequestDTOSerializer : JsonSerializer<Any> {
        override fun serialize(
            src: Any?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?,
        ): JsonElement? = this.serialize(null, typeOfSrc, context)

        fun serialize(
            nd: FoodNutritionConfirmationRequestDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?,
        ): JsonElement? {
            val result = JsonObject()

            val userId: String? = null
            val recipeId: Number? = null
            val confirmed: Boolean? = null

            // addProperty with a null value stores JsonNull, so all three keys are present in the
            // tree.
            result.addProperty("UserId", userId)
            result.addProperty("RecipeId", recipeId)
            result.addProperty("Confirmed", confirmed)

            return result
        }
    }
}
