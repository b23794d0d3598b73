/*
 * Gson deserializer that builds a GuidHolder from the guid member of a JSON object.
 */
package data.model

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class GuidJsonDeserializer : JsonDeserializer<GuidHolder> {
    override fun deserialize(
        json: JsonElement, typeOfT: Type?,
        context: JsonDeserializationContext?
    ): GuidHolder {
        val guid = GuidHolder()
        val e = json.asJsonObject.get("guid")
        // The guid is copied only when hasValue accepts the element; otherwise the holder keeps
        // its default guid.
        if (GeneralUtilsHolder.generalUtils.hasValue(e)) {
            guid.guid = e.asString
        }
        return guid
    }

    companion object
}
