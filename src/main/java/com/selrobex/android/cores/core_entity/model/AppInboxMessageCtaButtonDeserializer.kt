/*
 * Builds an AppInboxMessageCtaButton from JSON by reading "link" and "event". Each is read only
 * when GeneralUtilsHolder.generalUtils.hasValue accepts its element. A null element returns a
 * default button, and missing keys keep the defaults.
 */
package com.selrobex.android.cores.core_entity.model

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class AppInboxMessageCtaButtonDeserializer: JsonDeserializer<AppInboxMessageCtaButton> {
    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): AppInboxMessageCtaButton {
        val result = AppInboxMessageCtaButton()

        json?.asJsonObject?.let { jsonObj ->
            jsonObj.get("link").let { linkE ->
                if (GeneralUtilsHolder.generalUtils.hasValue(linkE)) {
                    result.rawLink = linkE.asString
                    // The same string is kept raw and also mapped through fromLink. An unknown
                    // link therefore yields Diary while rawLink still holds the original text.
                    result.appInboxDestinationEnum = AppInboxDestinationEnum.fromLink(linkE.asString)
                }
            }

            jsonObj.get("event").let { eventE ->
                if (GeneralUtilsHolder.generalUtils.hasValue(eventE)) {
                    result.eventName = eventE.asString
                }
            }
        }

        return result
    }
}
