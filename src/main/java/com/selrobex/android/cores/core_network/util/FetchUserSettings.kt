/*
 * Sends a user-settings request and parses the reply into a UserSettingsDTO, writing the result
 * into the caller's dtoResponse reference and also returning it. On any exception, including a
 * failed request or unparseable JSON, the reference keeps its previous value and that value is
 * returned.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import app.usersettings.UserSettingsDTO
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.userSettings.UserSettingsRequestDTO
import com.google.gson.GsonBuilder
import kotlin.jvm.internal.Ref

internal suspend fun fetchUserSettings(
        context: Context,
        request: UserSettingsRequestDTO,
        dtoResponse: Ref.ObjectRef<UserSettingsDTO?>
): UserSettingsDTO? {
    return try {
        // One Gson instance carries both custom adapters: the request serializer used by toJson
        // below and the settings deserializer used on the reply.
        val gson = GsonBuilder()
                .registerTypeAdapter(
                        UserSettingsDTO::class.java,
                        UserSettingsDTO.Deserializer()
                )
                .registerTypeAdapter(
                        UserSettingsRequestDTO::class.java,
                        UserSettingsRequestDTO.UserSettingsRequestDTOSerializer()
                )
                .create()
        // This string goes in as the fourth argument of execute, where the other calls pass an
        // empty string or null.
        val requestEntityStr = gson.toJson(request)
        val response =
                CommunicationHelper.execute(
                        context,
                        ApiRequestCodes.USER_SETTINGS,
                        null,
                        requestEntityStr,
                        "",
                        false,
                        GeneralUtilsHolder.generalUtils.getTodayDateInt(),
                        true,
                        true,
                        true
                )
        dtoResponse.element =
                gson.fromJson(response.responseString, UserSettingsDTO::class.java)
        dtoResponse.element
    } catch (e: Exception) {
        dtoResponse.element
    }
}
