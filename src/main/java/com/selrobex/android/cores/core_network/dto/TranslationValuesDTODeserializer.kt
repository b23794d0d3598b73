/*
 * Builds a TranslationValuesDTO from the "languageLocale" and "text" keys. A key that is absent or
 * JSON null keeps its empty-string default.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class TranslationValuesDTODeserializer : JsonDeserializer<TranslationValuesDTO> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): TranslationValuesDTO {
        val translationValues = TranslationValuesDTO()
        // This call sits outside the try. A non-object input therefore throws to the caller, while
        // errors in reading the two fields are swallowed.
        val jsonObject = json.asJsonObject
        try {
            val languageLocaleJe = jsonObject[LANGUAGE_LOCALE]
            val textJe = jsonObject[TEXT]
            if (languageLocaleJe != null && !languageLocaleJe.isJsonNull) {
                // If asString throws here, the text is never read and both fields stay empty. If
                // it throws on text instead, the locale already set is kept.
                translationValues.languageLocale = languageLocaleJe.asString
            }
            if (textJe != null && !textJe.isJsonNull) {
                translationValues.text = textJe.asString
            }
        } catch (ignore: Exception) {
        }
        return translationValues
    }

    companion object {
        private const val LANGUAGE_LOCALE = "languageLocale"
        private const val TEXT = "text"
    }
}
