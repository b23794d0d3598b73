/*
 * A Gson serializer that writes a SaveWeightMeasure as a JSON object with a single "weightMeasure"
 * key holding the object's weight. A null source yields an empty object.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SaveWeightMeasureSerializer : JsonSerializer<SaveWeightMeasure> {
    override fun serialize(
        src: SaveWeightMeasure?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val s = JsonObject()
        src?.let {
            s.addProperty(
                "weightMeasure",
                it.weight
            )
        }
        return s
    }
}
