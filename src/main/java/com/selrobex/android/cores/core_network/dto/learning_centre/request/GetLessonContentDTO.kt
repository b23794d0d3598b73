/*
 * Request body that carries a single lesson content id, written by its nested Serializer as
 * {"lessonContentId": id}.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GetLessonContentDTO(
    private val lessonContentId: Long?
) {
    companion object

    class Serializer : JsonSerializer<GetLessonContentDTO> {
        override fun serialize(
            src: GetLessonContentDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val obj = JsonObject()
            // A null id is added as JSON null, which appears in the output only if the Gson
            // instance serializes nulls.
            obj.addProperty("lessonContentId", src.lessonContentId)
            return obj
        }
    }
}
