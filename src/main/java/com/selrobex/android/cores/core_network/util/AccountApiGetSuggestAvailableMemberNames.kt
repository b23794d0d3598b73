package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import app.suggest.SuggestionList
import com.selrobex.android.cores.core_network.dto.user.request.MemberNameSuggestionRequestDTO
import com.google.gson.GsonBuilder

/**
 * Asks the server for available member names. Uses two custom adapters:
 * one serializing the outgoing [MemberNameSuggestionRequestDTO] and one
 * deserializing the returned [SuggestionList]. Exceptions propagate to
 * the caller.
 */
suspend fun getSuggestAvailableMemberNames(
    requestDTO: MemberNameSuggestionRequestDTO,
    context: Context,
): SuggestionList? {
    // serializeNulls writes null DTO fields as JSON null instead of omitting them, so the request
    // body keeps every field.
    val gson = GsonBuilder()
        .serializeNulls()
        .registerTypeAdapter(
            MemberNameSuggestionRequestDTO::class.java,
            MemberNameSuggestionRequestDTO.Serializer(),
        )
        .registerTypeAdapter(
            SuggestionList::class.java,
            SuggestionList.SuggestionListDeserializer(),
        )
        .create()

    // No extra method parameters are sent. The call passes sync version 0 and consumerKeyRequired
    // false, and leaves mustRetry and doDeflate at their defaults.
    val methodCallParams = ArrayList<Array<String>>()
    val callOn = CommunicationHelper.execute(
        context,
        ApiRequestCodes.SUGGEST_MEMBER_NAMES,
        methodCallParams.toTypedArray(),
        gson.toJson(requestDTO),
        "",
        false,
        0,
        false,   // consumerKeyRequired
        true,    // oauthTokenRequired
        true,    // mustBeLogged
    )
    // The body is parsed without checking isSuccessful. Gson returns null for a null or empty
    // string, hence the nullable return.
    return gson.fromJson(callOn.responseString, SuggestionList::class.java)
}
