/*
 * Posts a user consent record to the CONSENT request and returns whether it succeeded along with
 * the parsed reply. One Gson instance writes the UserConsent through UserConsentSerializer and
 * reads the reply through GuidDeserializer.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.GuidDeserializer
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.UserConsent
import com.selrobex.android.cores.core_entity.domain.UserConsentResponse
import com.selrobex.android.cores.core_entity.domain.UserConsentSerializer
import com.google.gson.GsonBuilder

suspend fun setUserConsent(
    context: Context,
    userConsent: UserConsent
): Pair<Boolean, UserConsentResponse> {
    // The flag becomes true only after a successful response has been parsed. Any exception leaves
    // it false and the reply at its default.
    var isRequestSuccessful = false
    var userConsentResponse = UserConsentResponse()
    try {
        val gson = GsonBuilder().apply {
            registerTypeAdapter(UserConsentResponse::class.java, GuidDeserializer())
            registerTypeAdapter(UserConsent::class.java, UserConsentSerializer())
        }.create()

        val jsonRequest = gson.toJson(userConsent)
        val userId = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        val response =
            CommunicationHelper.execute(
                context,
                ApiRequestCodes.CONSENT,
                null,
                jsonRequest,
                "",
                false,
                userId,
                true,
                true,
                true
            )
        if (response.isSuccessful) {
            userConsentResponse = gson.fromJson(response.responseString, UserConsentResponse::class.java) as UserConsentResponse
            // A reply with an empty guid gets RecipeJournalDay.getEmptyGuid() in its place, so
            // callers compare against that one value.
            if(userConsentResponse.guid.isEmpty()) {
                userConsentResponse.guid = RecipeJournalDay.getEmptyGuid()
            }
            isRequestSuccessful = true
        }
    } catch (e: Exception) {
    }
    // The pair is (success flag, reply). When the request fails, the reply is a freshly
    // constructed UserConsentResponse.
    return Pair(isRequestSuccessful, userConsentResponse)
}
