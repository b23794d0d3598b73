/*
 * A Gson deserializer that builds a DeepLink from a JSON object. It fills url and destination from
 * the "link" member and name from the "event" member. Members that hasValue rejects leave those
 * fields as DeepLink() set them.
 */
package com.selrobex.android.cores.core_entity.model

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class DeepLinkDeserializer : JsonDeserializer<DeepLink> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DeepLink {
        val link = DeepLink()
        // A null json skips all parsing and returns a blank DeepLink; a non-object element makes
        // asJsonObject throw.
        json?.run {
            asJsonObject?.apply {
                val dataElement = get("link")
                if (GeneralUtilsHolder.generalUtils.hasValue(dataElement)) {
                    link.url = dataElement.asString
                    link.destination =
                        com.selrobex.android.cores.core_entity.model.AppInboxDestinationEnum.Companion.fromLink(
                            dataElement.asString
                        )
                }
                val eventElement = get("event")
                if (GeneralUtilsHolder.generalUtils.hasValue(eventElement)) link.name = eventElement.asString
            }
        }

        return link
    }


}
