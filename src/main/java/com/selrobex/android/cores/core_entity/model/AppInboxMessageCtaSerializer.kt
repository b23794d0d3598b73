/*
 * Writes an AppInboxMessageCta to a JSON object with snake_case keys. A null source gives an empty
 * object.
 */
package com.selrobex.android.cores.core_entity.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AppInboxMessageCtaSerializer : JsonSerializer<AppInboxMessageCta> {
    override fun serialize(
        src: AppInboxMessageCta?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject().apply {
            src?.let {
                addProperty("cta_text", it.ctaText)
                // The value is the enum's toString, which is its constant name such as
                // PremiumHome. The key is left out when there is no destination, and rawLink is
                // never written.
                it.appInboxDestinationEnum?.let { uri ->
                    addProperty("link", uri.toString())
                }
                addProperty("button_text", it.buttonText)
                addProperty("event", it.event)
            }
        }
        return jsonObject
    }
}
