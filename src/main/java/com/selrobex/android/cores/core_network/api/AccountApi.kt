/*
 * Suspend wrappers that pass a Context and a string straight through to
 * CommunicationHelper.AccountApi: fetchAccountInfo calls forgotPassword and fetchAccountDetails
 * calls isDuplicateName, with results returned unchanged.
 */
package com.selrobex.android.cores.core_network.api

import android.content.Context
import com.selrobex.android.cores.core_network.dto.user.request.MemberNameSuggestionRequestDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper

class AccountApi {

    suspend fun fetchAccountInfo(context: Context, emailAddress: String) =
        CommunicationHelper.AccountApi.forgotPassword(context, emailAddress)

    suspend fun fetchAccountDetails(
        context: Context,
        memberName: String
    ) = CommunicationHelper.AccountApi.isDuplicateName(context, memberName)

    /**
     * Wraps the name as the input of a MemberNameSuggestionRequestDTO and returns the response's
     * suggestions, or an empty list when the response or its suggestions are null.
     */
    suspend fun provideSuggestedMemberName(
        context: Context,
        memberName: String
    ) = CommunicationHelper.AccountApi.getSuggestAvailableMemberNames(
            context,
            MemberNameSuggestionRequestDTO(
                input = memberName
            )
        )?.suggestions ?: emptyList()
}
