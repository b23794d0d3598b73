/*
 * Gson deserializer that turns a JSON array into ClassifiedFoodsData, appending each element to
 * foodIds as a Long in array order. A null input gives an empty object.
 */
package com.selrobex.android

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LongListDeserializer : JsonDeserializer<ClassifiedFoodsData> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ClassifiedFoodsData {
        val nutrientReports = ClassifiedFoodsData()
        val array = json?.asJsonArray
        if (array != null) {
            for (i in array) {
                // Each element must be a number that asLong can read, or Gson throws.
                nutrientReports.foodIds.add(i.asLong)
            }
        }
        return nutrientReports
    }
}
