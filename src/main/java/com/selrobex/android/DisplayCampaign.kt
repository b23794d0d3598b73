package com.selrobex.android

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * One campaign entry of a native display unit's custom extras, as the payload gives it.
 */
data class CampaignPayload(
    val position: Int,
    val darkImageUrl: String?,
    val name: String?,
    val lightImageUrl: String?,
    val link: String?,
)

/**
 * A native display campaign placed at [position] on the page named by [location], from the display
 * unit [unitID].
 */
data class DisplayCampaign(
    val unitID: String,
    val location: String,
    val position: Int,
    val darkImageUrl: String?,
    val name: String?,
    val lightImageUrl: String?,
    val link: String?,
) {
    /**
     * Reads one payload object; missing or JSON-null fields stay null, a missing position is 0.
     */
    class CampaignPayloadAdapter : JsonDeserializer<CampaignPayload> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CampaignPayload {
            val obj: JsonObject = json.asJsonObject
            fun string(key: String): String? = obj.get(key).takeIf { it.isPresent() }?.asString
            return CampaignPayload(
                position = obj.get("position").takeIf { it.isPresent() }?.asInt ?: 0,
                darkImageUrl = string("darkImageUrl"),
                name = string("name"),
                lightImageUrl = string("lightImageUrl"),
                link = string("link"),
            )
        }
    }

    /**
     * Reads a JSON array of payload objects; anything else gives an empty list.
     */
    class CampaignPayloadListAdapter : JsonDeserializer<List<CampaignPayload>> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): List<CampaignPayload> {
            val array: JsonArray = if (json.isJsonArray) json.asJsonArray else return emptyList()
            return array.map { CampaignPayloadAdapter().deserialize(it, CampaignPayload::class.java, context) }
        }
    }
}
