/*
 * Fetches the blocking-users list under the getGetBlockingUsersPage request code without building
 * any request DTO. The reply is parsed with BlockedUsersDeserializer, and the function returns
 * null if the request, the cast or the parse throws.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.CommunicationResponse
import com.google.gson.GsonBuilder
import user.blocking.BlockedUsersDto

internal suspend fun getBlockingUsers(context: Context): BlockedUsersDto? {
    return try {
        val params = arrayListOf<Array<String>>()
        val gson = GsonBuilder()
            .registerTypeAdapter(
                BlockedUsersDto::class.java,
                BlockedUsersDto.BlockedUsersDeserializer()
            )
            .create()
        // dtParam comes from getTodayDateInt(), not the 0 that addUserBlock and getUserBlocks
        // pass.
        val communicationResponse = CommunicationHelper.execute(
            context = context,
            code = ApiRequestCodes.getGetBlockingUsersPage,
            params = params.toTypedArray(),
            requestJson = "",
            logTag = "",
            finishWhenForbidden = false,
            dtParam = GeneralUtilsHolder.generalUtils.getTodayDateInt(),
            withAdditionalParams = true,
            cacheable = true,
            withCredentials = true,
            isCredentialsApi = true
        ) as CommunicationResponse
        // Gson's own null result, for example on an empty responseString, is returned unchanged.
        // Callers therefore see null both for an empty reply and for a caught failure.
        val blockedUsersDto =
            gson.fromJson(communicationResponse.responseString, BlockedUsersDto::class.java)
        blockedUsersDto
    } catch (e: Exception) {
        null
    }
}
