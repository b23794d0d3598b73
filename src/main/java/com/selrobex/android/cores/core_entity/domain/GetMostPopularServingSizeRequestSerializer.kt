/*
 * Builds the request body {"foodIds":[...]} from a MostPopularServingSizeRequest. Each id is added
 * as a Long, and a null source gives an empty object.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GetMostPopularServingSizeRequestSerializer: JsonSerializer<MostPopularServingSizeRequest> {
    override fun serialize(
        src: MostPopularServingSizeRequest?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject()

        src?.also { foodIdsMap ->
            val foodIds = JsonArray()
            foodIdsMap.foodIds.forEach { id ->  foodIds.add(id.toLong()) }

            jsonObject.add("foodIds", foodIds)
        }
        return jsonObject
    }
}
