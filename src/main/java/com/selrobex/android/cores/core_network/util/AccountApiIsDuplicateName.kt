package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import app.suggest.DuplicateFlag
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.user.request.CheckDuplicateNameDTO
import com.google.gson.Gson

/**
 * Returns true if the server says the name is a duplicate, and also on any
 * failure, so that a failed check is treated as a duplicate.
 */
suspend fun isDuplicateName(
    params: ArrayList<Array<String>>,
    gson: Gson,
    name: String,
    context: Context,
): Boolean {
    // Any exception, including a malformed response, yields true, so callers never see an
    // exception and must treat true as "name not usable".
    return try {
        val customParams = CheckDuplicateNameDTO(memberName = name)
        val call = CommunicationHelper.execute(
            context,
            ApiRequestCodes.CHECK_DUPLICATE_NAME,
            params.toTypedArray(),
            gson.toJson(customParams),
            "",
            false,
            GeneralUtilsHolder.generalUtils.getTodayDateInt(),
            true,    // consumerKeyRequired
            true,    // oauthTokenRequired
            true,    // mustBeLogged
        )
        if (call.isSuccessful) {
            val duplicateFlag = gson.fromJson(call.responseString, DuplicateFlag::class.java)
            // "== true" makes a null flag count as not duplicate. If the body is null, fromJson
            // gives null and the property access throws, which the catch turns into true.
            duplicateFlag.duplicate == true
        } else true   // treat failure as duplicate
    } catch (e: Exception) {
        true
    }
}
