/*
 * Loads the user's attributes from the server and parses the reply with a custom deserializer. No
 * exception escapes: each one is logged, and a freshly constructed default UserAttributes is
 * returned instead.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import android.util.Log
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.UserAttributes
import com.selrobex.android.cores.core_entity.domain.UserAttributesDeserializer
import com.google.gson.GsonBuilder

suspend fun getUserAttributes(context: Context): UserAttributes {
    val userAttributes = UserAttributes()
    try {
        val response = CommunicationHelper.execute(
                context,
                ApiRequestCodes.userAttributes,
                null,
                "",
                "",
                false,
                GeneralUtilsHolder.generalUtils.getTodayDateInt(),
                true,
                false,
                true
        )
        // The Gson is built only after the request returns, so a failed request skips it and falls
        // through to the default.
        val gson = GsonBuilder()
                .registerTypeAdapter(
                        UserAttributes::class.java,
                        UserAttributesDeserializer()
                )
                .create()
        return gson.fromJson(response.responseString, UserAttributes::class.java)
    } catch (ex: Exception) {
        Log.e("CommunicationHelper", "getUserAttributes exception: $ex")
    }
    // This line is reached only after an exception, because the try block returns when it
    // succeeds.
    return userAttributes
}
