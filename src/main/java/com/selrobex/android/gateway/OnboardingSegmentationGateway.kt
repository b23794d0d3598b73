/*
 * Sends onboarding segmentation answers, wrapped in an OnboardingSegmentationDTO, to
 * CommunicationHelper.saveOnboardingSegmentation and returns that call's result.
 */
package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_network.dto.OnboardingSegmentationDTO
import com.selrobex.android.cores.core_network.dto.UserResponse
import com.selrobex.android.cores.core_network.util.CommunicationHelper

class OnboardingSegmentationGateway (
    private val appContext: Context
){
    /**
     * The unchecked cast checks only that the argument is a Map, so wrong key or value types
     * surface only where the map's contents are read.
     */
    suspend fun submitSegmentation(answers: Map<*, *>) =
        CommunicationHelper.saveOnboardingSegmentation(
            appContext,
            @Suppress("UNCHECKED_CAST")
            OnboardingSegmentationDTO(answers as Map<String, UserResponse>)
        )
}
