/*
 * Holds the debug part of an API error and deserializes it with Gson, copying "type" and "message"
 * when JsonPresenceChecker accepts each one. ApiError's deserializer calls this one for its
 * "debug" field.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ErrorDebug(
    var type: String = "",
    var message: String = ""
) {
    class ErrorDebugDeserializer : JsonDeserializer<ErrorDebug> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ErrorDebug {
            val errorDebug = ErrorDebug()

            // A null input returns both fields as empty strings. Each key is checked on its own,
            // so a missing key leaves only that field empty.
            json?.asJsonObject?.let { jsonObject ->
                val typeEl = jsonObject.get("type")
                if (JsonPresenceChecker.isPresentJson(typeEl)) {
                    errorDebug.type = typeEl.asString
                }

                val messageEl = jsonObject.get("message")
                if (JsonPresenceChecker.isPresentJson(messageEl)) {
                    errorDebug.message = messageEl.asString
                }
            }

            return errorDebug
        }
    }

    companion object
}

/** The debug part of the server's error body under the name its mappers use. */
typealias ErrorDebugDto = ErrorDebug
