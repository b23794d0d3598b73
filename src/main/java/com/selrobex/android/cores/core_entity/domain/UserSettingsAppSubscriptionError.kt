/*
 * Holds a subscription error as two integers and provides the Gson serializer and deserializer
 * that store them under the keys typeId and source. Both fields start at Int.MIN_VALUE, which
 * marks a value as not set. UserSettingsAppSubscription nests these objects in its own JSON.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class UserSettingsAppSubscriptionError {
    var errorTypeId: Int = Int.MIN_VALUE
    var errorSource: Int = Int.MIN_VALUE

    companion object {
        private const val errorTypeIdKey = "typeId"
        private const val errorSourceKey = "source"
    }

    class UserSettingsAppSubscriptionErrorSerializer : JsonSerializer<UserSettingsAppSubscriptionError> {
        override fun serialize(
            src: UserSettingsAppSubscriptionError,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val jsonObject = JsonObject()
            // Both keys are always written, so an unset field appears as Int.MIN_VALUE rather than
            // being omitted.
            jsonObject.addProperty(errorTypeIdKey, src.errorTypeId)
            jsonObject.addProperty(errorSourceKey, src.errorSource)
            return jsonObject
        }
    }

    class UserSettingsAppSubscriptionErrorDeserializer : JsonDeserializer<UserSettingsAppSubscriptionError> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): UserSettingsAppSubscriptionError {
            val result = UserSettingsAppSubscriptionError()
            val jsonObject = json.asJsonObject

            // Absent or null keys keep Int.MIN_VALUE; for example, {"typeId":3} gives errorTypeId
            // 3 and errorSource Int.MIN_VALUE. A value that asInt cannot read raises an exception
            // that is caught here, leaving any later field at its default.
            try {
                jsonObject.get(errorTypeIdKey)?.let {
                    if (!it.isJsonNull) {
                        result.errorTypeId = it.asInt
                    }
                }

                jsonObject.get(errorSourceKey)?.let {
                    if (!it.isJsonNull) {
                        result.errorSource = it.asInt
                    }
                }
            } catch (ex: Exception) {
                if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) {
                    LoggerHolder.logger.debug("UserSettingsAppSubscriptionError", "DA is inspecting exception, ex: ${ex.message}")
                }
            }

            return result
        }
    }
}
