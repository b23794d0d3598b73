/*
 * Gson serializer that writes a ClassifiedFoodsData as a bare JSON array containing only its
 * foodIds.
 */
package com.selrobex.android

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ClassifiedFoodsListSerializer : JsonSerializer<ClassifiedFoodsData> {

    override fun serialize(
        src: ClassifiedFoodsData?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val array = JsonArray()
        // A null src still yields an empty array rather than JSON null.
        src?.apply {
            for (id in this.foodIds) {
                array.add(id)
            }
        }
        return array
    }
}
