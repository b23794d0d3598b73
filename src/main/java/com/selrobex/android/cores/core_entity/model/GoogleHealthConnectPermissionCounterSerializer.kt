/*
 * Gson serializer that writes a GoogleHealthConnectPermissionsCounter as a flat JSON object with
 * four snake_case counter fields, two for write permissions and two for read permissions.
 */
package com.selrobex.android.cores.core_entity.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GoogleHealthConnectPermissionCounterSerializer : JsonSerializer<GoogleHealthConnectPermissionsCounter> {
    override fun serialize(
        src: GoogleHealthConnectPermissionsCounter?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject().apply {
            // A null source produces an empty object {} instead of JSON null, so the result is
            // always a JSON object.
            src?.let {
                addProperty("write_nutrition_counter", it.getWriteNutritionCounter())
                addProperty("write_total_calories_burned_counter", it.getWriteTotalCaloriesBurnedCounter())
                addProperty("read_total_calories_burned_counter", it.getReadTotalCaloriesBurnedCounter())
                addProperty("read_steps_counter", it.getReadStepsCounter())
            }
        }
        return jsonObject
    }
}
