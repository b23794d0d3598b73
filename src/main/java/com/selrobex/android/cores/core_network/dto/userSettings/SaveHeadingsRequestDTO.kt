/*
 * Subclasses supply a list of heading settings, and the nested Gson serializer writes them as
 * {"headings": [{id, isActive, height}, ...]}. The key names come from the constants on
 * UserSettingsHeadingsDTO's serializer, so the two formats share their keys.
 */
package com.selrobex.android.cores.core_network.dto.userSettings

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

abstract class SaveHeadingsRequestDTO {
    abstract fun getHeadings(): List<UserSettingsHeadingsDTO>

    class UserSettingsSaveHeadingsDTOSerializer : JsonSerializer<SaveHeadingsRequestDTO> {
        override fun serialize(
            src: SaveHeadingsRequestDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val headingsArray = JsonArray()
            // The array keeps the order of getHeadings(), and an empty list gives "headings": [].
            src.getHeadings().forEach { h ->
                val jsonObj = JsonObject()
                // The object goes into the array before it is filled. This works because the array
                // holds a reference to the object, so the properties added later still show in it.
                headingsArray.add(jsonObj)
                jsonObj.addProperty(
                    UserSettingsHeadingsDTO.UserSettingsHeadingsDTOSerializer.ID_KEY,
                    h.id
                )
                jsonObj.addProperty(
                    UserSettingsHeadingsDTO.UserSettingsHeadingsDTOSerializer.IS_ACTIVE_KEY,
                    h.isActive
                )
                jsonObj.addProperty(
                    UserSettingsHeadingsDTO.UserSettingsHeadingsDTOSerializer.HEIGHT_KEY,
                    h.height
                )
            }
            val res = JsonObject()
            res.add("headings", headingsArray)
            return res
        }
    }
}
