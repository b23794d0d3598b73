/*
 * Fetches the user's profile details and returns them parsed. It returns null when the server
 * reports failure or any exception is thrown, so callers must handle null.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.UserProfile
import com.google.gson.GsonBuilder

suspend fun getUserDetailsForSurveyPurposes(context: Context): UserProfile? {
    try {
        val gson = GsonBuilder()
            .registerTypeAdapter(
                UserProfile::class.java,
                UserProfile.UserProfileDeserializer()
            )
            .create()
        val response = CommunicationHelper.execute(
            context,
            ApiRequestCodes.userDetails,
            null,
            "",
            "",
            false,
            GeneralUtilsHolder.generalUtils.getTodayDateInt(),
            true,
            false,
            true
        )
        // Only a response flagged successful is parsed. An unsuccessful one returns null without
        // its body being read.
        return if (response.isSuccessful) {
            gson.fromJson(response.responseString, UserProfile::class.java)
        } else {
            null
        }
    } catch (ex: Exception) {
    }
    // This line is reached only after an exception, which is dropped without logging.
    return null
}
