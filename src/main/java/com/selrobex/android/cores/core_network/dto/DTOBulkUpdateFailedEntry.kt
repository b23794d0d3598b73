/*
 * Holds one failed entry of a bulk update response and builds it from JSON with Gson. The
 * deserializer starts from a default-constructed instance. It overwrites each of the three fields
 * only when its key is found and JsonPresenceChecker accepts the element. A missing or rejected
 * key therefore keeps its default: UNKNOWN's code, an empty description or an empty list. The
 * companion's three keys are the only field names read.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class DTOBulkUpdateFailedEntry(
    var errorCode: Int = FailedEntryErrorCode.UNKNOWN.errorCode,
    var errorDescription: String = "",
    var references: List<String> = mutableListOf()
) {

    /**
     * Each constant supplies its numeric code by overriding errorCode; the deserializer stores the
     * raw int as read and does not map it back to a constant.
     */
    enum class FailedEntryErrorCode {
        INVALID_RECIPE_PORTION {
            override val errorCode: Int
                get() = 100
        },
        INVALID_REQUEST_ITEM {
            override val errorCode: Int
                get() = 200
        },
        UNKNOWN {
            override val errorCode: Int
                get() = Int.MIN_VALUE
        };

        abstract val errorCode: Int
    }

    class BulkUpdateFailedEntryDeserializer : JsonDeserializer<DTOBulkUpdateFailedEntry> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): DTOBulkUpdateFailedEntry {
            // With a null json the block is skipped and the all-default entry is returned.
            return DTOBulkUpdateFailedEntry().apply {
                json?.asJsonObject?.run {
                    get(errorCodeKey)?.run {
                        if (JsonPresenceChecker.isPresentJson(this)) errorCode = asInt
                    }
                    get(errorDescriptionKey)?.run {
                        if (JsonPresenceChecker.isPresentJson(this)) errorDescription = asString
                    }
                    get(referencesKey)?.run {
                        // Null array elements are dropped, so ["a", null, "b"] becomes ["a", "b"].
                        if (JsonPresenceChecker.isPresentJson(this)) references = asJsonArray.mapNotNull {
                            it?.takeUnless { element -> element.isJsonNull }?.asString
                        }.toMutableList()
                    }
                }
            }
        }
    }

    companion object {
        val errorCodeKey = "errorCode"
        val errorDescriptionKey = "errorDescription"
        val referencesKey = "references"
    }
}
