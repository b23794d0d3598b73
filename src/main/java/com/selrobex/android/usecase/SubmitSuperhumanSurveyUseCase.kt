package com.selrobex.android.usecase

import com.selrobex.android.cores.core_network.dto.SuperhumanSurveyDTO

/**
 * Sends the answers of the superhuman survey to the server.
 */
interface SubmitSuperhumanSurveyUseCase {
    suspend fun execute(
        request: SuperhumanSurveyRequest,
        onFailure: () -> Unit,
        onSuccess: () -> Unit
    )

    data class SuperhumanSurveyRequest(val survey: SuperhumanSurveyDTO) {
        fun toDto(): SuperhumanSurveyDTO = survey
    }

    interface Gateway {
        /** True once the server has accepted the survey. */
        suspend fun submitSuperhumanSurvey(superhumanSurveyDTO: SuperhumanSurveyDTO): Boolean
    }
}
