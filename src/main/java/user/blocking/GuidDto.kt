/*
 * Gson deserializer that builds a GuidDto from a JSON object, copying the "guid" field only when
 * hasValue accepts it.
 */
package user.blocking

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class GuidDto(
    var guid: String? = null
) {
    companion object

    class GuidDtoDeserializer : JsonDeserializer<GuidDto> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): GuidDto {
            val guidDto = GuidDto()
            val jsonObject = json.asJsonObject
            // get returns null when the key is absent, and that value is passed to hasValue.
            val guidElement = jsonObject.get("guid")

            // If hasValue rejects the element, guid stays at its null default.
            if (GeneralUtilsHolder.generalUtils.hasValue(guidElement)) {
                guidDto.guid = guidElement.asString
            }
            return guidDto
        }
    }
}
