/*
 * Saves the onboarding segmentation to the server and returns whether the response was successful;
 * with no try around the call, exceptions from serialization or the request reach the caller.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_network.dto.OnboardingSegmentationDTO
import com.google.gson.GsonBuilder

internal suspend fun saveOnboardingSegmentation(requestDTO: OnboardingSegmentationDTO, context: Context): Boolean {
    // Built on each call so that OnboardingSegmentationDTO is written by its registered
    // Serializer.
    val gson = GsonBuilder()
        .registerTypeAdapter(OnboardingSegmentationDTO::class.java, OnboardingSegmentationDTO.Serializer())
        .create()

    val resp = CommunicationHelper.execute(
        context = context,
        code = ApiRequestCodes.SAVE_ONBOARDING_SEGMENTATION,
        params = arrayListOf<Array<String>>().toTypedArray(),
        requestJson = gson.toJson(requestDTO),
        logTag = "",
        finishWhenForbidden = false,
        dtParam = 0,
        true,
        true,
        true
    )
    return resp.isSuccessful
}
