/*
 * Downloads the remote configuration through CommunicationHelper.execute and parses the body with
 * Gson. The result is either a SelroBexRemoteConfigImpl or a SelroBexRemoteConfigError, so callers
 * must type-check the Any they receive.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.SelroBexRemoteConfigError
import com.selrobex.android.cores.core_entity.domain.SelroBexRemoteConfigImpl
import com.selrobex.android.cores.core_entity.domain.MemberResponseDeserializer
import com.google.gson.GsonBuilder

@Suppress("UNCHECKED_CAST")
suspend fun fetchSelroBexRemoteConfig(context: Context): Any {
    // MemberResponseDeserializer is registered so it builds SelroBexRemoteConfigImpl from the
    // response body.
    val gson = GsonBuilder()
        .registerTypeAdapter(SelroBexRemoteConfigImpl::class.java, MemberResponseDeserializer() as Any)
        .create()
    return try {
        val rsp = CommunicationHelper.execute(
            context, ApiRequestCodes.REMOTE_CONFIG, null, "", "",
            false, GeneralUtilsHolder.generalUtils.getTodayDateInt(), true, false
        )
        // A null parse result fails this non-null cast, so it also ends in the error branch.
        gson.fromJson(rsp.responseString, SelroBexRemoteConfigImpl::class.java) as SelroBexRemoteConfigImpl
    } catch (e: Exception) {
        // A null exception message falls back to fixed text, so the error always carries a
        // message.
        SelroBexRemoteConfigError(errorMessage = e.message ?: "empty error message")
    }
}
