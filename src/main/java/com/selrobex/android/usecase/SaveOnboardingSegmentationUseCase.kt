/*
 * Submits the user's responses through the gateway and maps the result onto the two callbacks. A
 * successful result calls successHandler, and an unsuccessful one calls errorHandler with a
 * ResponseError that holds no exception. A thrown exception gives a ResponseError wrapping it.
 */
package com.selrobex.android.usecase

import com.selrobex.android.gateway.OnboardingSegmentationGateway

class SaveOnboardingSegmentationUseCase(
    private val saveOnboardingSegmentationGateway: OnboardingSegmentationGateway
) : UserResponsesUseCase {
    override suspend fun execute(
        responsesParams: UserResponsesUseCase.ResponsesParams,
        successHandler: suspend () -> Unit,
        errorHandler: suspend (UserResponsesUseCase.ResponseResult) -> Unit
    ) {
        try {
            val segmentationResult = saveOnboardingSegmentationGateway.submitSegmentation(responsesParams.userResponses)
            if (segmentationResult.isSuccessful) {
                successHandler()
            } else {
                errorHandler(
                    UserResponsesUseCase.ResponseError()
                )
            }
        } catch (e: Exception) {
            // Also catches exceptions thrown by successHandler, since it runs inside the try.
            errorHandler(
                UserResponsesUseCase.ResponseError(e)
            )
        }
    }
}
