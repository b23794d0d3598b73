/*
 * Turns a meal plan id into the JSON body for deleting that plan: Gson calls the nested
 * serializer, which writes a single "mealPlanId" property taken from the private id.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RequestDeleteMealPlanDTO(
    private val mealPlanId: Long
) {
    companion object {
        private val mealPlanIdKey = "mealPlanId"
    }
    /**
     * The nested serializer reads the outer class's private id and the companion key directly. For
     * id 42 it produces {"mealPlanId":42}.
     */
    class RequestDeleteMealPlanDTOSerializer : JsonSerializer<RequestDeleteMealPlanDTO> {
        override fun serialize(
            src: RequestDeleteMealPlanDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val jsonObject = JsonObject()

            jsonObject.addProperty(mealPlanIdKey, src.mealPlanId)

            return jsonObject
        }
    }
}

/** The meal plan delete request under the name its sender uses. */
typealias DeleteMealPlanDTO = RequestDeleteMealPlanDTO
