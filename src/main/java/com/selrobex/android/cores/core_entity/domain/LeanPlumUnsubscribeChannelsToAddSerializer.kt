/*
 * A Gson serializer that flattens LeanPlumUnsubscribeChannelsToAddData into one JSON object. The
 * five fields of its nested baseData sit at top level beside unsubscribeChannelsToAdd, not under a
 * nested object.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LeanPlumUnsubscribeChannelsToAddSerializer: JsonSerializer<LeanPlumUnsubscribeChannelsToAddData> {
    override fun serialize(
        src: LeanPlumUnsubscribeChannelsToAddData?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject()

        // A null source yields an empty object. The five base keys repeat those in
        // LeanPlumBaseDataSerializer, so renaming one means changing it in both.
        if (src != null) {
            jsonObject.addProperty("appId", src.baseData.appId)
            jsonObject.addProperty("clientKey", src.baseData.clientKey)
            jsonObject.addProperty("userId", src.baseData.userId)
            jsonObject.addProperty("apiVersion", src.baseData.apiVersion)
            jsonObject.addProperty("createDisposition", src.baseData.createDisposition)
            jsonObject.addProperty("unsubscribeChannelsToAdd", src.unsubscribeChannelsToAdd)
        }

        return jsonObject
    }

}
