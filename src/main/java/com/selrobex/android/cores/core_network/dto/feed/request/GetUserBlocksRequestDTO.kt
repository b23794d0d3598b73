/*
 * Wraps a nullable guid in a request whose nested Gson serializer emits it as the only field,
 * giving `{guid: ...}`.
 */
package com.selrobex.android.cores.core_network.dto.feed.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * @descr {guid: string}
 */

class GetUserBlocksRequestDTO(
    val guid: String?,
) {
    class Serializer : JsonSerializer<GetUserBlocksRequestDTO> {
        override fun serialize(
            src: GetUserBlocksRequestDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val jsonObject = JsonObject()
            // A null guid becomes a JSON null entry here. Whether it appears in the output depends
            // on the Gson instance's null handling.
            jsonObject.addProperty("guid", src.guid)
            return jsonObject
        }
    }
}
