package app.suggest

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class DuplicateFlag(var duplicate: Boolean? = null) {

    companion object

    class DuplicateFlagDeserializer : JsonDeserializer<DuplicateFlag> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): DuplicateFlag {
            val responseContent = json.asJsonObject
            // A missing "isDuplicate" field, or one that fails hasValue, leaves duplicate null
            // and skips asBoolean. A non-object root makes asJsonObject throw.
            val duplicate =
                responseContent.get("isDuplicate").takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.asBoolean
            return DuplicateFlag(
                duplicate = duplicate
            )
        }
    }
}
