/*
 * Holds a device-link record of six nullable fields and supplies a Gson deserializer that fills
 * them from a JSON object. The deserializer looks up each key by name and copies a value only when
 * GeneralUtilsHolder.generalUtils.hasValue accepts that element; otherwise the field keeps its
 * null default.
 */
package app.devicelink

import androidx.annotation.Keep
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

@Keep
class DeviceLinkInfo(
    var isLinked: Boolean? = null,
    var serverId: Int? = null,
    var deviceKey: String? = null,
    var secretKey: String? = null,
    var userName: String? = null,
    var email: String? = null
) {
    companion object

    @Keep
    class DeviceLinkInfoDeserializer : JsonDeserializer<DeviceLinkInfo> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): DeviceLinkInfo {
            // Gson's asJsonObject throws IllegalStateException when the input is not a JSON
            // object, such as an array or a bare string.
            val jsonObject = json.asJsonObject
            val info = DeviceLinkInfo()
            jsonObject.run {
                // JsonObject.get returns null for a key that is absent, and that null is what
                // hasValue is given.
                val isLinked = get("isLinked")
                val serverId = get("serverId")
                val deviceKey = get("deviceKey")
                val secretKey = get("secretKey")
                val userName = get("userName")
                val email = get("email")

                if (GeneralUtilsHolder.generalUtils.hasValue(isLinked)) {
                    info.isLinked = isLinked.asBoolean
                }

                if (GeneralUtilsHolder.generalUtils.hasValue(serverId)) {
                    // Gson's asInt truncates a number and parses a string, so 12.7 becomes 12 and
                    // "12" becomes 12, while "abc" throws NumberFormatException.
                    info.serverId = serverId.asInt
                }

                if (GeneralUtilsHolder.generalUtils.hasValue(deviceKey)) {
                    info.deviceKey = deviceKey.asString
                }

                if (GeneralUtilsHolder.generalUtils.hasValue(secretKey)) {
                    info.secretKey = secretKey.asString
                }

                if (GeneralUtilsHolder.generalUtils.hasValue(userName)) {
                    info.userName = userName.asString
                }

                if (GeneralUtilsHolder.generalUtils.hasValue(email)) {
                    info.email = email.asString
                }
            }

            return info
        }
    }
}
