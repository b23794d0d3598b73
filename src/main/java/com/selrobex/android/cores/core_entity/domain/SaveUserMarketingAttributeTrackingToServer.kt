/*
 * Sends the user's marketing attribute tracking choice to the server and returns a success flag
 * paired with the server's consent response. One Gson writes the request through
 * UserMarketingAttributeTrackingSerializer and reads the reply through GuidDeserializer. The flag
 * is true only when the response is successful and its body parses to a non-null
 * UserConsentResponse; otherwise false is paired with a default UserConsentResponse().
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_entity.domain.GuidDeserializer
import com.selrobex.android.cores.core_entity.domain.UserConsentResponse
import com.selrobex.android.cores.core_entity.domain.UserMarketingAttributeTracking
import com.selrobex.android.cores.core_entity.domain.UserMarketingAttributeTrackingSerializer
import com.google.gson.GsonBuilder

internal suspend fun saveUserMarketingAttributeTrackingToServer(context: Context, enabled: Boolean): Pair<Boolean, UserConsentResponse> {
    // Declared outside the try so that both catch paths can return these values unchanged when
    // something fails.
    var success = false
    var userConsentResponse = UserConsentResponse()
    return try {
        val gson = GsonBuilder()
            .registerTypeAdapter(UserConsentResponse::class.java, GuidDeserializer())
            .registerTypeAdapter(
                UserMarketingAttributeTracking::class.java,
                UserMarketingAttributeTrackingSerializer()
            )
            .create()
        val resp = CommunicationHelper.execute(
            context = context,
            code = ApiRequestCodes.SAVE_USER_MARKETING_ATTRIBUTE_TRACKING,
            params = null,
            requestJson = gson.toJson(UserMarketingAttributeTracking(enabled)),
            logTag = "",
            finishWhenForbidden = false,
            dtParam = 0,
            true,
            true,
            true
        )
        // A parse error here is swallowed, which gives false with the default response.
        try {
            if (resp.isSuccessful) {
                // Gson returns null for an empty body, hence the null check.
                val parsed: UserConsentResponse? = gson.fromJson(resp.responseString, UserConsentResponse::class.java)
                if (parsed != null) {
                    userConsentResponse = parsed
                    success = true
                }
            }
        } catch (e: Exception) {}
        success to userConsentResponse
    } catch (e: Exception) { success to userConsentResponse }
}
