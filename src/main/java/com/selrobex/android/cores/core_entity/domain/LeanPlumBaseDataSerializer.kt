/*
 * A Gson serializer that turns LeanPlumBaseData into a flat JSON object with five properties. The
 * JSON keys are the fixed strings below, not taken from field names.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LeanPlumBaseDataSerializer: JsonSerializer<LeanPlumBaseData> {
    override fun serialize(
        src: LeanPlumBaseData?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject()

        // A null source yields an empty JSON object rather than JSON null.
        if (src != null) {
            jsonObject.addProperty("appId", src.appId)
            jsonObject.addProperty("clientKey", src.clientKey)
            jsonObject.addProperty("userId", src.userId)
            jsonObject.addProperty("apiVersion", src.apiVersion)
            jsonObject.addProperty("createDisposition", src.createDisposition)
        }

        return jsonObject
    }
}
