/*
 * Turns a support ticket request into a nested JSON body in which everything sits under a single
 * contactUs object. Ticket fields go at that object's top level, next to separate user and device
 * objects. Attachments are written only when the list is non-empty, each as an object whose name
 * is the attachment's toString(). A null request yields an empty object.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTOContactUsInquirySerializer : JsonSerializer<SupportTicketRequest> {
    override fun serialize(
        src: SupportTicketRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val json = JsonObject()
        with(json) {
            src?.let { dto ->
                add("contactUs", JsonObject().apply {
                    addProperty("ticketId", dto.ticketId)
                    addProperty("topic", dto.topic)
                    addProperty("subTopic", dto.subTopic)
                    addProperty("body", dto.body)
                    // dto.userName is written under name and dto.userUserName under username.
                    add("user", JsonObject().apply {
                        addProperty("name", dto.userName)
                        addProperty("email", dto.email)
                        addProperty("replyToEmail", dto.replyToEmail)
                        addProperty("username", dto.userUserName)
                        addProperty("facebookUserId", dto.facebookUserId)
                        addProperty("marketLocale", dto.marketLocale)
                        addProperty("languageLocale", dto.languageLocale)
                        addProperty("premium", dto.premium)
                    })
                    add("device", JsonObject().apply {
                        addProperty("type", dto.deviceType)
                        addProperty("os", dto.deviceOs)
                        addProperty("appVersion", dto.deviceAppVersion)
                    })
                    // An empty list leaves the attachments key out entirely instead of sending an
                    // empty array.
                    if (dto.attachments.isNotEmpty()) add("attachments", JsonArray().apply {
                        dto.attachments.forEach {
                            add(JsonObject().apply {
                                addProperty("name", it.toString())
                            })
                        }
                    })
                })
            }
        }
        return json
    }
}
