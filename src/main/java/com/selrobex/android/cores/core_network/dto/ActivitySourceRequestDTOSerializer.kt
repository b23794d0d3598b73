/*
 * Gson serializer that writes an ActivitySourceRequestDTO as a flat JSON object with "source" and
 * "todaydt". A null source leaves out only that key, and a null src gives an empty object.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ActivitySourceRequestDTOSerializer : JsonSerializer<ActivitySourceRequestDTO> {

    override fun serialize(src: ActivitySourceRequestDTO?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
        val jsonObject = JsonObject()
        src?.let {
            src.source?.let {
                jsonObject.addProperty("source", src.source)
            }
            // Added for every non-null src, unlike source, which is skipped when null.
            jsonObject.addProperty("todaydt", src.todayDt)
        }

        return jsonObject
    }

}
