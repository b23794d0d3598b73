/*
 * Requests the onboarding segmentation with no parameters and today's date int, returning the raw
 * response text on success and null otherwise; exceptions from execute are not caught.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder

suspend fun getOnboardingSegmentation(context: Context): String? {
    val response = CommunicationHelper.execute(
        context,
        ApiRequestCodes.ONBOARDING_SEGMENTATION,
        null,
        null,
        "",
        false,
        GeneralUtilsHolder.generalUtils.getTodayDateInt(),
        true,
        false,
        true
    )
    return if (response.isSuccessful) response.responseString else null
}
