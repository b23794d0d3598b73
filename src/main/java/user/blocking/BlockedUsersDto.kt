/*
 * Gson deserializer that builds a BlockedUsersDto from a JSON object, copying the numeric IDs
 * under the "blockingUsers" key into blockedUsers.
 */
package user.blocking

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class BlockedUsersDto(
    var blockedUsers: List<Long>? = null
) {
    companion object

    class BlockedUsersDeserializer : JsonDeserializer<BlockedUsersDto> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): BlockedUsersDto {
            val blockedUsersDto = BlockedUsersDto()
            // asJsonObject throws if the JSON is not an object, so a bare array or primitive is
            // rejected here.
            val jsonObject = json.asJsonObject
            val blockedUsersElement = jsonObject.get("blockingUsers")

            // When hasValue rejects the element, blockedUsers stays null rather than an empty
            // list.
            if (GeneralUtilsHolder.generalUtils.hasValue(blockedUsersElement)) {
                val users = mutableListOf<Long>()
                for (element in blockedUsersElement.asJsonArray) {
                    // asLong throws on any entry that is not a number, so one bad entry fails the
                    // whole result.
                    users.add(element.asLong)
                }
                blockedUsersDto.blockedUsers = users
            }
            return blockedUsersDto
        }
    }
}
