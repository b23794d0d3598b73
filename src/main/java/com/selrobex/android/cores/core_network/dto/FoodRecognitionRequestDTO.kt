/*
 * Builds the snake_case JSON body for a food recognition request, including an optional list of
 * foods already eaten, through a custom Gson serializer that maps each property to its wire key.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

data class FoodRecognitionRequestDTO(
    val aiInput: String?,
    val region: String?,
    val language: String?,
    val includeFoodData: Boolean?,
    val eatenFoods: List<EatenFoodDTO>?,
    val generateIdentifier: Boolean,
    val isSmartAssistantScan: Boolean
) {

    data class EatenFoodDTO(
        val foodId: Long,
        val foodName: String,
        val foodBrand: String?,
        val servingDescription: String?,
        val servingSize: Int?
    )

    class Serializer : JsonSerializer<FoodRecognitionRequestDTO> {
        override fun serialize(
            src: FoodRecognitionRequestDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val json = JsonObject()
            
            // The same aiInput string is sent under user_input for smart assistant scans and under
            // image_b64 otherwise. When aiInput is null, neither key is written.
            if (src.isSmartAssistantScan) {
                src.aiInput?.let { json.addProperty("user_input", it) }
            } else {
                src.aiInput?.let { json.addProperty("image_b64", it) }
            }
            
            // Nullable top-level values are left out when null. generate_analytics_identifier is
            // always written because generateIdentifier is non-null.
            src.region?.let { json.addProperty("region", it) }
            src.language?.let { json.addProperty("language", it) }
            src.includeFoodData?.let { json.addProperty("include_food_data", it) }
            json.addProperty("generate_analytics_identifier", src.generateIdentifier)

            src.eatenFoods?.let { eatenFoods ->
                if (eatenFoods.isNotEmpty()) {
                    val eatenFoodsArray = JsonArray()
                    eatenFoods.forEach { eatenFood ->
                        val eatenFoodJson = JsonObject()
                        eatenFoodJson.addProperty("food_id", eatenFood.foodId)
                        eatenFoodJson.addProperty("food_name", eatenFood.foodName)
                        // Optional per-food values are set to JsonNull instead of being left out.
                        // For example, EatenFoodDTO(7, "Apple", null, "1 cup", null) gives food_id
                        // 7, food_name Apple, serving_description "1 cup", food_brand null and
                        // serving_size null. Whether those nulls appear in the final text depends
                        // on the Gson instance's serializeNulls setting.
                        if (eatenFood.servingDescription != null)
                            eatenFoodJson.addProperty(
                                "serving_description", eatenFood.servingDescription.toString()
                            )
                        else
                            eatenFoodJson.add("serving_description", JsonNull.INSTANCE)
                        if (eatenFood.foodBrand != null)
                            eatenFoodJson.addProperty("food_brand", eatenFood.foodBrand)
                        else
                            eatenFoodJson.add("food_brand", JsonNull.INSTANCE)
                        if (eatenFood.servingSize != null) {
                            eatenFoodJson.addProperty("serving_size", eatenFood.servingSize)
                        }
                        else {
                            eatenFoodJson.add("serving_size", JsonNull.INSTANCE)
                        }
                        eatenFoodsArray.add(eatenFoodJson)
                    }
                    json.add("eaten_foods", eatenFoodsArray)
                }
            }

            return json
        }
    }
}
