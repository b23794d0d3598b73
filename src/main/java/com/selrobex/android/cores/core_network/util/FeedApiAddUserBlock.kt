/*
 * Sends a request to add a user block and returns the GuidDto parsed from the reply, or null on
 * any failure. Each call builds a new Gson instance, using the DTO's own Serializer for the
 * request body and GuidDtoDeserializer for the reply.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_network.dto.CommunicationResponse
import com.selrobex.android.cores.core_network.dto.feed.request.AddUserBlockRequestDTO
import com.google.gson.GsonBuilder
import user.blocking.GuidDto

internal suspend fun addUserBlock(
    request: AddUserBlockRequestDTO,
    context: Context
): GuidDto? {
    return try {
        val params = arrayListOf<Array<String>>()
        val gson = GsonBuilder()
            .registerTypeAdapter(AddUserBlockRequestDTO::class.java, AddUserBlockRequestDTO.Serializer())
            .registerTypeAdapter(GuidDto::class.java, GuidDto.GuidDtoDeserializer())
            .create()
        // dtParam is fixed at 0 here rather than taken from getTodayDateInt(). The empty params
        // list adds no entries to the call.
        val communicationResponse = CommunicationHelper.execute(
            context = context,
            code = ApiRequestCodes.postAddUserBlock,
            params = params.toTypedArray(),
            requestJson = gson.toJson(request),
            logTag = "",
            finishWhenForbidden = false,
            dtParam = 0,
            withAdditionalParams = true,
            cacheable = true,
            withCredentials = true,
            isCredentialsApi = true
        ) as CommunicationResponse
        val guidDto = gson.fromJson(communicationResponse.responseString, GuidDto::class.java)
        guidDto
    } catch (e: Exception) {
        null
    }
}
