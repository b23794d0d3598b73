/*
 * Builds the JSON body for submitting a food classification of a recipe, carrying the user,
 * recipe, sub food group, market and language. The nested Gson serializer writes all five fields
 * under PascalCase keys held in the companion.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SubmitFoodClassificationDTO(
    val facebookUserId: Long,
    val recipeId: Long,
    val subFoodGroupId: Long,
    val marketCode: String,
    val languageCode: String
) {
    companion object {
        private val facebookUserIdKey = "FacebookUserId"
        private val recipeIdKey = "RecipeId"
        private val subFoodGroupIdKey = "SubFoodGroupId"
        private val marketCodeKey = "MarketCode"
        private val languageCodeKey = "LanguageCode"
    }
    class SubmitFoodClassificationDTOSerializer : JsonSerializer<SubmitFoodClassificationDTO> {
        override fun serialize(
            src: SubmitFoodClassificationDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            // Every field is written unconditionally. The three Long ids become JSON numbers and
            // the two codes become JSON strings, so recipeId 7 is sent as "RecipeId":7, not "7".
            val jsonObject = JsonObject()

            jsonObject.addProperty(facebookUserIdKey, src.facebookUserId)
            jsonObject.addProperty(recipeIdKey, src.recipeId)
            jsonObject.addProperty(subFoodGroupIdKey, src.subFoodGroupId)
            jsonObject.addProperty(marketCodeKey, src.marketCode)
            jsonObject.addProperty(languageCodeKey, src.languageCode)

            return jsonObject
        }
    }
}
