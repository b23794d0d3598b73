/*
 * Fetches the username-validation configuration, parses it with the custom
 * UsernameValidationConfig deserializer, and maps it to the ForbiddenMemberNames domain model
 * through ForbiddenMemberNamesMapper.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import app.mapper.ForbiddenMemberNamesMapper
import com.selrobex.android.cores.core_network.dto.UsernameValidationConfig
import com.selrobex.android.cores.core_entity.domain.ForbiddenMemberNames
import com.google.gson.GsonBuilder

suspend fun getForbiddenMemberNames(context: Context): ForbiddenMemberNames? {
    // The list stays empty; it is still converted to an empty array rather than passed as null.
    val nameValuePairs = ArrayList<Array<String>>()
    val response = CommunicationHelper.execute(
        context,
        ApiRequestCodes.FORBIDDEN_MEMBER_NAMES,
        nameValuePairs.toTypedArray(),
        null,
        "",
        false,
        0,
        false,
        false
    )
    val forbiddenConfigResponse = GsonBuilder().apply {
        registerTypeAdapter(
            UsernameValidationConfig::class.java,
            UsernameValidationConfig.UsernameValidationConfigDeserializer()
        )
    }.create().fromJson(response.responseString, UsernameValidationConfig::class.java)
    val mapper = ForbiddenMemberNamesMapper()
    // No exception is caught, so request and parse failures reach the caller.
    return mapper.mapToModel(forbiddenConfigResponse)
}
