/*
 * Reads one streak counter from a JSON object with Gson: the custom deserializer starts from an
 * all-null DTO and copies type, lastRecordedDateInt and count only when
 * GeneralUtilsHolder.generalUtils.hasValue accepts the raw element.
 */
package app.streak

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Each field stays null when its key is absent or fails hasValue, so readers must handle null for
 * all three.
 */
data class NewStreakCounterDTO(
    var type: String? = null,
    var lastRecordedDateInt: Int? = null,
    var count: Int? = null,
) {

    companion object

    class StreakCounterDeserializer : JsonDeserializer<NewStreakCounterDTO> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext?
        ): NewStreakCounterDTO {
            val streakCounter = NewStreakCounterDTO()

            // asJsonObject throws IllegalStateException for arrays, primitives or JSON null, so
            // each counter must be a JSON object.
            val jsonObject: JsonObject = json.asJsonObject

            // get returns null for a missing key, and that null goes straight into hasValue, which
            // decides whether the field is set.
            val typeJson = jsonObject.get("type")
            val lastRecordedDateIntJson = jsonObject.get("lastRecordedDateInt")
            val countJson = jsonObject.get("count")

            if (GeneralUtilsHolder.generalUtils.hasValue(typeJson)) {
                streakCounter.type = typeJson.asString
            }
            if (GeneralUtilsHolder.generalUtils.hasValue(lastRecordedDateIntJson)) {
                streakCounter.lastRecordedDateInt = lastRecordedDateIntJson.asInt
            }
            if (GeneralUtilsHolder.generalUtils.hasValue(countJson)) {
                streakCounter.count = countJson.asInt
            }

            return streakCounter;
        }
    }
}
