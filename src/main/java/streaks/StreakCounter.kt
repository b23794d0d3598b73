/*
 * Holds one streak record with three nullable fields and reads it from JSON with Gson. The
 * deserializer starts from an all-null instance and fills only the fields that
 * GeneralUtilsHolder.generalUtils.hasValue accepts. equals and hashCode compare all three fields
 * by value.
 */
package streaks

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class StreakCounter(
    var type: String? = null,
    var lastRecordedDateInt: Int? = null,
    var count: Int? = null
) {
    companion object

    class StreakCounterDeserializer :
        JsonDeserializer<StreakCounter?> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext?
        ): StreakCounter {
            return StreakCounter().apply {
                // Throws IllegalStateException when the element is not a JSON object.
                val jsonObject = json.asJsonObject
                val jType = jsonObject.get("type")
                val jLastRecordedDateInt = jsonObject.get("lastRecordedDateInt")
                val jCount = jsonObject.get("count")
                if (GeneralUtilsHolder.generalUtils.hasValue(jType)) {
                    type = jType.asString
                }
                if (GeneralUtilsHolder.generalUtils.hasValue(jLastRecordedDateInt)) {
                    // asInt throws NumberFormatException when the value is not numeric. A field
                    // that is absent or rejected by hasValue stays null.
                    lastRecordedDateInt = jLastRecordedDateInt.asInt
                }
                if (GeneralUtilsHolder.generalUtils.hasValue(jCount)) {
                    count = jCount.asInt
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreakCounter) return false

        if (type != other.type) return false
        if (lastRecordedDateInt != other.lastRecordedDateInt) return false
        if (count != other.count) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields hash as 0, and each step multiplies the running result by 31. For type null,
        // lastRecordedDateInt 5 and count 2, the result goes 0, then 5, then 31 * 5 + 2 = 157.
        var result = type?.hashCode() ?: 0
        result = 31 * result + (lastRecordedDateInt?.hashCode() ?: 0)
        result = 31 * result + (count?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String {
        return "NewStreakCounterDTO(type=$type, lastRecordedDateInt=$lastRecordedDateInt, count=$count)"
    }

}
