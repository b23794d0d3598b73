/*
 * Builds the JSON body for renaming a meal plan. The nested Gson serializer copies the id, the new
 * name and the modification time onto three JSON keys, and these keys do not all match the
 * property names.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RequestRenameMealPlanDTO(
    private val mealPlanId: Long,
    val mealPlanName: String,
    val modificationTimeMillis: String
) {
    companion object {
        private val mealPlanIdKey = "mealPlanId"
        private val nameKey = "name"
        private val modifiedDateTimeMillisKey = "modifiedDateTimeMillis"
    }
    /**
     * mealPlanName is sent as "name" and modificationTimeMillis as "modifiedDateTimeMillis".
     * Because the time is held as a String, it is written as a quoted JSON string, so "1234" stays
     * "1234" and does not become a number.
     */
    class RequestRenameMealPlanDTOSerializer : JsonSerializer<RequestRenameMealPlanDTO> {
        override fun serialize(
            src: RequestRenameMealPlanDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val jsonObject = JsonObject()

            jsonObject.addProperty(mealPlanIdKey, src.mealPlanId)
            jsonObject.addProperty(nameKey, src.mealPlanName)
            jsonObject.addProperty(modifiedDateTimeMillisKey, src.modificationTimeMillis)

            return jsonObject
        }
    }
}
