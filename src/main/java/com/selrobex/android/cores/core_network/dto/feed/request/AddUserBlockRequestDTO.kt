/*
 * Builds the JSON body for a block-user request. Its nested Gson serializer writes the single
 * `blockUserId` field into a new object.
 */
package com.selrobex.android.cores.core_network.dto.feed.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

data class AddUserBlockRequestDTO (
    val blockUserId: Long?
) {
    class Serializer : JsonSerializer<AddUserBlockRequestDTO> {
        override fun serialize(
            src: AddUserBlockRequestDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val jsonObject = JsonObject()
            // Gson's `addProperty` stores a null `blockUserId` as a JSON null entry in the tree
            // instead of leaving the key out.
            jsonObject.addProperty("blockUserId", src.blockUserId)
            return jsonObject
        }
    }
}
