/*
 * Holds one streak counter record with nullable fields and converts it to and from JSON. The
 * serializer writes type, `lastRecordedDateInt` and count. The deserializer starts from an
 * all-null DTO and fills only the fields that `GeneralUtilsHolder.generalUtils.hasValue` accepts.
 * `isComplete` tells whether the record has a usable count and date.
 */
package com.selrobex.android.cores.core_network.dto.gamification.request

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * @descr {type: "string", count: number, lastRecordedDateInt: number}
 */

data class SetStreakCounterDTO(
    var type: String? = null,
    var lastRecordedDateInt: Int? = null,
    var count: Int? = null
) {
    companion object {

    }

    /**
     * Null fields count as 0, so both fields must be at least 1. For example, count 2 with a null
     * date gives false, and count 1 with date 1 gives true.
     */
    fun isComplete(): Boolean =
        (count ?: 0) >= 1 && (lastRecordedDateInt ?: 0) >= 1

    class Serializer : JsonSerializer<SetStreakCounterDTO> {
        override fun serialize(
            src: SetStreakCounterDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement =
            JsonObject().apply {
                addProperty("type", src.type)
                addProperty("lastRecordedDateInt", src.lastRecordedDateInt)
                addProperty("count", src.count)
            }
    }

    class SetStreakCounterDeserializer : JsonDeserializer<SetStreakCounterDTO> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): SetStreakCounterDTO {
            val src = SetStreakCounterDTO()
            // `asJsonObject` throws if the payload is not a JSON object, so an array or primitive
            // fails here instead of producing an empty DTO.
            val jsonObj = json.asJsonObject
            val typeObj = jsonObj.get("type")
            val lastRecordedDateIntObj = jsonObj.get("lastRecordedDateInt")
            val countObj = jsonObj.get("count")
            // Each field that is absent or fails hasValue is left null, so a partial
            // payload still builds a DTO.
            if (GeneralUtilsHolder.generalUtils.hasValue(lastRecordedDateIntObj)) {
                // `asInt` throws if a value that passes `hasValue` cannot be read as a number.
                src.lastRecordedDateInt = lastRecordedDateIntObj.asInt
            }
            if (GeneralUtilsHolder.generalUtils.hasValue(countObj)) {
                src.count = countObj.asInt
            }
            if (GeneralUtilsHolder.generalUtils.hasValue(typeObj)) {
                src.type = typeObj.asString
            }

            return src
        }
    }
}
