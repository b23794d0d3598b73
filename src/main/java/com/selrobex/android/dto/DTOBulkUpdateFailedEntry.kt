/*
 * Holds one failed entry of a bulk update (error code, description and reference strings) and
 * builds it from JSON through the nested Gson deserializer. The deserializer starts from a default
 * instance and overwrites a field only when its key, named in the companion, yields an element
 * that passes DateUtils.isElementPresent, so missing keys keep the defaults. The enum lists the
 * known error codes.
 */
package com.selrobex.android.dto

import com.selrobex.android.util.DateUtils
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * A JSON object without errorCode keeps UNKNOWN's code, Int.MIN_VALUE.
 */
class DTOBulkUpdateFailedEntry(var errorCode: Int = FailedEntryErrorCode.UNKNOWN.code,
                               var errorDescription: String = "",
                               var references: MutableList<String> = mutableListOf()) {
    companion object {
        /**
         * Callers can read the key names, but only the companion can reassign them.
         */
        @JvmStatic
        var KEY_ERROR_CODE = "errorCode"
            private set

        @JvmStatic
        var KEY_ERROR_DESCRIPTION = "errorDescription"
            private set

        @JvmStatic
        var KEY_REFERENCES = "references"
            private set
    }

    class DTOBulkUpdateFailedEntryDeserializer() : JsonDeserializer<DTOBulkUpdateFailedEntry> {
        override fun deserialize(json: JsonElement?, type: Type?, context: JsonDeserializationContext?): DTOBulkUpdateFailedEntry {
            val partValue = DTOBulkUpdateFailedEntry()

            if (json != null) {
                // Gson throws here if json is not a JSON object.
                val o: JsonObject? = json.asJsonObject

                if (o != null) {
                    val errorCodeChild = o.get(KEY_ERROR_CODE)
                    if (DateUtils.isElementPresent(errorCodeChild)) {
                        partValue.errorCode = errorCodeChild.asInt
                    }

                    val errorDescriptionChild = o.get(KEY_ERROR_DESCRIPTION)
                    if (DateUtils.isElementPresent(errorDescriptionChild)) {
                        partValue.errorDescription = errorDescriptionChild.asString
                    }

                    val referencesChild = o.get(KEY_REFERENCES)
                    if (DateUtils.isElementPresent(referencesChild)) {
                        val references = mutableListOf<String>()
                        // Gson throws here if references is present but is not an array.
                        val array: JsonArray = referencesChild.asJsonArray
                        for (e in array) {
                            // Null entries are skipped, so the list can be shorter than the array:
                            // ["a", null, "b"] gives ["a", "b"].
                            e?.takeUnless { it.isJsonNull }?.asString?.let {
                                references.add(it)
                            }
                        }
                        // Replaces the default list rather than adding to it.
                        partValue.references = references
                    }
                }
            }

            return partValue
        }
    }
    enum class FailedEntryErrorCode(val code: Int) {
        INVALID_RECIPE_PORTION(100),
        INVALID_REQUEST_ITEM(200),
        UNKNOWN(Int.MIN_VALUE); // Default value
    }
}
