package com.selrobex.android.usecase

class SubmitSuperhumanSurveyUseCaseImpl(
    private val gateway: SubmitSuperhumanSurveyUseCase.Gateway
) : SubmitSuperhumanSurveyUseCase {

    override suspend fun execute(
        request: SubmitSuperhumanSurveyUseCase.SuperhumanSurveyRequest,
        onFailure: () -> Unit,
        onSuccess: () -> Unit
    ) {
        // Exactly one callback runs per call; if submitSurvey throws, neither runs and the
        // exception propagates.
        val success = gateway.submitSurvey(request.toDto())
        if (success) {
            onSuccess()
        } else {
            onFailure()
        }
    }
}
