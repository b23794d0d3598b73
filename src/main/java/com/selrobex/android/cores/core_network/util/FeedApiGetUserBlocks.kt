/*
 * Requests the block entries described by the request DTO. The DTO is written with its own
 * Serializer and sent under getGetUserBlocks, and the reply is read with
 * GetUserBlocksResponseDeserializer. Any exception, whether from the network call, the cast or
 * parsing, is swallowed and the function returns null.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_network.dto.CommunicationResponse
import com.selrobex.android.cores.core_network.dto.feed.request.GetUserBlocksRequestDTO
import com.google.gson.GsonBuilder
import user.blocking.GetUserBlocksResponseDTO

internal suspend fun getUserBlocks(
    request: GetUserBlocksRequestDTO,
    context: Context,
): GetUserBlocksResponseDTO? {
    return try {
        val params = arrayListOf<Array<String>>()
        // Gson is built inside the try, so a failure while creating the adapters also ends in null
        // instead of propagating.
        val gson = GsonBuilder()
            .registerTypeAdapter(
                GetUserBlocksRequestDTO::class.java,
                GetUserBlocksRequestDTO.Serializer()
            )
            .registerTypeAdapter(
                GetUserBlocksResponseDTO::class.java,
                GetUserBlocksResponseDTO.GetUserBlocksResponseDeserializer()
            )
            .create()
        val communicationResponse = CommunicationHelper.execute(
            context = context,
            code = ApiRequestCodes.getGetUserBlocks,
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
        // Gson may itself return null here when responseString is null or empty, and callers
        // cannot tell that apart from a caught failure.
        val getUserBlocksResponseDto = gson.fromJson(
            communicationResponse.responseString,
            GetUserBlocksResponseDTO::class.java
        )
        getUserBlocksResponseDto
    } catch (e: Exception) {
        null
    }
}
