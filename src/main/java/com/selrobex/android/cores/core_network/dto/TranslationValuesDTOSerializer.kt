/*
 * Writes a TranslationValuesDTO as a JSON object with "languageLocale" and "text" keys. These are
 * the same names that TranslationValuesDTODeserializer reads.
 */
package com.selrobex.android.cores.core_network.dto

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

@Keep
class TranslationValuesDTOSerializer  : JsonSerializer<TranslationValuesDTO> {
    override fun serialize(
        src: TranslationValuesDTO?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jo = JsonObject()
        // A null src returns an empty object {} rather than JSON null.
        src?.let {
            jo.addProperty(LANGUAGE_LOCALE, it.languageLocale)
            jo.addProperty(TEXT, it.text)
        }

        return jo
    }

    companion object {
        private const val LANGUAGE_LOCALE = "languageLocale"
        private const val TEXT = "text"
    }
}
