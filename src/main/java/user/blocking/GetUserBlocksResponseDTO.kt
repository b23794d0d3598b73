/*
 * Gson deserializer that reads the optional "guid" and "blockedUsers" fields of a JSON object into
 * a GetUserBlocksResponseDTO. Each field is set only when hasValue accepts its element, and
 * otherwise keeps its null default, so callers must handle null for both.
 */
package user.blocking

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

data class GetUserBlocksResponseDTO(
    var blockedUsers: List<Long>? = null,
    var guid: String? = null
) {
    companion object

    class GetUserBlocksResponseDeserializer : JsonDeserializer<GetUserBlocksResponseDTO> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): GetUserBlocksResponseDTO {
            val dto = GetUserBlocksResponseDTO()
            val jsonObject = json.asJsonObject

            val guidElement = jsonObject.get("guid")
            val blockedUsersElement = jsonObject.get("blockedUsers")

            if (GeneralUtilsHolder.generalUtils.hasValue(guidElement)) {
                // asString also accepts a JSON number and returns its text, so 42 becomes "42".
                dto.guid = guidElement.asString
            }

            if (GeneralUtilsHolder.generalUtils.hasValue(blockedUsersElement)) {
                val users = mutableListOf<Long>()
                // The list keeps the array's order, so [3, 7] yields 3 and then 7, and repeated
                // IDs are kept.
                for (element in blockedUsersElement.asJsonArray) {
                    users.add(element.asLong)
                }
                dto.blockedUsers = users
            }
            return dto
        }
    }
}
