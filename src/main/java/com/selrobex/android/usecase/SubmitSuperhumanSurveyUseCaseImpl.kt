package com.selrobex.android.usecase

class SubmitSuperhumanSurveyUseCaseImpl(
    private val gateway: SubmitSuperhumanSurveyUseCase.Gateway
) : SubmitSuperhumanSurveyUseCase {

    override suspend fun execute(
        request: SubmitSuperhumanSurveyUseCase.SuperhumanSurveyRequest,
        onFailure: () -> Unit,
        onSuccess: () -> Unit
    ) {
        // Exactly one callback runs per call; if submitSuperhumanSurvey throws, neither runs and the
        // exception propagates.
        val success = gateway.submitSuperhumanSurvey(request.toDto())
        if (success) {
            onSuccess()
        } else {
            onFailure()
        }
    }
}
