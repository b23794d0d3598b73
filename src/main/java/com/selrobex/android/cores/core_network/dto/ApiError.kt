/*
 * Turns the server's error body into an ApiError through Gson. The nested deserializer fills
 * typeId and message from the top-level object and hands the "debug" object to ErrorDebug's
 * deserializer. Any field that is absent or that JsonPresenceChecker rejects keeps its empty
 * default, so every call returns an ApiError with non-null fields.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ApiError(
    var typeId: String = "",
    var message: String = "",
    var errorDebug: ErrorDebug = ErrorDebug()
) {
    class ApiErrorDeserializer : JsonDeserializer<ApiError> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): com.selrobex.android.cores.core_network.dto.ApiError {
            val apiError = com.selrobex.android.cores.core_network.dto.ApiError()

            // A null input skips all reads and returns the defaults, while a non-object input
            // makes Gson's asJsonObject throw.
            json?.asJsonObject?.let { jsonObject ->
                val typeIdEl = jsonObject.get("typeId")
                if (JsonPresenceChecker.isPresentJson(typeIdEl)) {
                    apiError.typeId = typeIdEl.asString
                }

                val messageEl = jsonObject.get("message")
                if (JsonPresenceChecker.isPresentJson(messageEl)) {
                    apiError.message = messageEl.asString
                }

                val debugEl = jsonObject.get("debug")
                if (JsonPresenceChecker.isPresentJson(debugEl)) {
                    // This calls the nested deserializer directly rather than through the context,
                    // so this path needs no adapter registered for ErrorDebug.
                    apiError.errorDebug =
                        ErrorDebug.ErrorDebugDeserializer().deserialize(debugEl, ErrorDebug::class.java, context)
                }
            }

            return apiError
        }
    }

    companion object
}

/** The server's error body (typeId, message, debug) under the name its mappers use. */
typealias ApiErrorDto = ApiError
