/*
 * Produces the update-recommendation data as a pair of the parsed ForceUpdateResponse and its raw
 * JSON. When shouldFetchFromRemote is false, the JSON comes from the last stored copy; otherwise
 * it comes from a remote request that passes today's date int.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.ForceUpdateResponse
import com.google.gson.Gson

suspend fun fetchUpdateRecommendations(
    shouldFetchFromRemote: Boolean,
    context: Context,
    gson: Gson
): Pair<ForceUpdateResponse?, String?> {
    return try {
        val responseString = if (!shouldFetchFromRemote) {
            WidgetComponentProvider().getUtilityHelper(context).getLastUpdateJson(context)
        } else {
            val response = CommunicationHelper.execute(
                context,
                ApiRequestCodes.UPDATE_RECOMMENDATIONS,
                null,
                "",
                "",
                false,
                GeneralUtilsHolder.generalUtils.getTodayDateInt(),
                true,
                false
            )
            response.responseString
        }
        Pair(gson.fromJson(responseString, ForceUpdateResponse::class.java), responseString)
    } catch (e: Exception) {
        // Any failure, whether in loading or in parsing, yields null with an empty string, so
        // callers cannot tell the two apart.
        Pair(null, "")
    }
}
