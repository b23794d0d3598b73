package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_network.dto.CommunicationResponse
import com.selrobex.android.cores.core_network.dto.feed.request.AddUserBlockRequestDTO
import com.google.gson.GsonBuilder
import user.blocking.GuidDto

/**
 * Posts a user block and returns the GUID from the reply. Any exception, network ones included,
 * yields null, as does an empty body, so callers cannot tell the two apart.
 */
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
        val communicationResponse = CommunicationHelper.executeRequest(
            parent = context,
            requestCode = ApiRequestCodes.postAddUserBlock,
            params = params.toTypedArray(),
            objectData = gson.toJson(request),
            defaultReturnVal = "",
            encryptObject = false,
            connectionIndex = 0,
            retry = true,
            bypassEnumValidation = true,
            parseResult = true,
            syncAccountFlag = true
        ) as CommunicationResponse
        val guidDto = gson.fromJson(communicationResponse.responseString, GuidDto::class.java)
        guidDto
    } catch (e: Exception) {
        null
    }
}
