/*
 * Reads the recordedVerification flag from JSON with a Gson deserializer into a config that keeps
 * it private.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * json e.g. {"recordedVerification": true}
 */
class RecordedVerificationConfig(private val recordedVerification: Boolean) {

    class RecordedVerificationDeserializer : JsonDeserializer<RecordedVerificationConfig> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): RecordedVerificationConfig {

            val jsonObject = json?.asJsonObject
            // A null json or an absent key falls back to false, so the flag defaults to off.
            val recordedVerification =
                jsonObject?.get("recordedVerification")?.asBoolean ?: false
            return RecordedVerificationConfig(recordedVerification)
        }
    }

    companion object {
    }
}
