/*
 * Carries two regex strings read from the "English-US" and "Others" keys of a JSON object. A null
 * input, or a key that JsonPresenceChecker rejects, leaves that string empty.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LocaleRegexDTO (
    var englishUsRegex: String = "",
    var othersRegex: String = ""
){
    class LocaleRegexDTODeserializer : JsonDeserializer<LocaleRegexDTO> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): LocaleRegexDTO {
            val localeRegexDTO = LocaleRegexDTO()
            // A null json returns the empty defaults. A non-object json makes asJsonObject throw,
            // and nothing here catches it.
            json?.let { je ->
                val jo = je.asJsonObject
                jo["English-US"].let {
                    if (JsonPresenceChecker.isPresentJson(it)) {
                        // asString is read only after the presence check passes. An element that
                        // passes the check but is not a primitive would still throw from asString.
                        localeRegexDTO.englishUsRegex = it.asString
                    }
                }
                jo["Others"].let {
                    if (JsonPresenceChecker.isPresentJson(it)) {
                        localeRegexDTO.othersRegex = it.asString
                    }
                }
            }

            return localeRegexDTO
        }
    }

    companion object
}
