/*
 * Writes a GuidContainer as a JSON object holding only its guid, such as {"guid": "abc"}. A null
 * source gives an empty object {} rather than JSON null.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GetForLanguageRequestSerializer : JsonSerializer<GuidContainer?> {

    override fun serialize(src: GuidContainer?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val jsonObj = JsonObject()
        src?.let { jsonObj.addProperty(GUID, it.guid) }
        return jsonObj

    }


    companion object {
        private const val GUID = "guid"
    }
}
