/*
 * Builds a user settings request body with a guid and a fixed device value, through the nested
 * Gson serializer.
 */
package com.selrobex.android.cores.core_network.dto.userSettings

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class UserSettingsRequestDTO {
    /**
     * Starts as an empty string. If no caller sets it before serialization, the JSON holds "guid":
     * "".
     */
    var guid: String = ""

    class UserSettingsRequestDTOSerializer : JsonSerializer<UserSettingsRequestDTO> {
        override fun serialize(
            src: UserSettingsRequestDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val jsonObject = JsonObject()
            jsonObject.addProperty(guidKey, src.guid)
            // Every request gets the constant string "6" for device, whatever the DTO's state.
            jsonObject.addProperty(deviceKey, "6")
            return jsonObject
        }
    }

    companion object {
        private val guidKey = "guid"
        private val deviceKey = "device"
    }
}
