/*
 * Handles a failed credentials onboarding submission for the name suggestion screen. It always
 * clears the loading flag first, then reads an error type from the result, which is found only
 * when the result is an OtherError holding an FSNetworkException. A duplicate-username error with
 * a memberName parameter removes that name from the suggestions and requests a new random one.
 * Every OtherError is finally passed to the router as a failed operation result; other result
 * kinds only clear loading.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import android.os.Bundle
import com.selrobex.android.cores.core_entity.domain.ErrorResponse
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.usecase.ICredentialsOnboardUseCase

internal class InitiateCredentialsOnboardErrorHandler(
    private val viewModel: NewMemberNameSuggestionFragmentViewModel,
    private val parameters: List<Array<String?>>
) : suspend (ICredentialsOnboardUseCase.SubmitResult) -> Unit {

    override suspend fun invoke(result: ICredentialsOnboardUseCase.SubmitResult) {
        viewModel.viewState.update { it.copy(isLoading = false) }
        // Any break in the chain, such as a different result type or exception class, leaves the
        // error null.
        val error = (result as? ICredentialsOnboardUseCase.OtherError)
            ?.exception
            ?.let { it as? FSNetworkException }
            ?.newErrorResponse
            ?.errorType
        // Parameters are treated as key/value arrays; the first key match wins, and getOrNull
        // keeps short arrays from throwing, e.g. ["memberName", "Ana"] yields "Ana".
        val memberName = this.parameters.find { it.getOrNull(0) == "memberName" }?.getOrNull(1)
        if (error == ErrorResponse.ErrorType.AuthenticationErrorDuplicateUsername && memberName != null) {
            // Drop the rejected name from the suggestions
            val resolvedList = viewModel.viewState.value?.suggestedNames?.filter { it != memberName }
            // Nothing is updated when the view state holds no value or no suggestion list.
            resolvedList?.let {
                viewModel.viewState.update { state -> state.copy(suggestedNames = it) }
                viewModel.updateNameSuggestion(showError = false, random = true)
            }
        }
        // Past this check the result is smart-cast, so its exception can be read directly.
        if (result !is ICredentialsOnboardUseCase.OtherError) return
        viewModel.router.handleRemoteOpError(
            RemoteOpResult(
                success = false,
                data = Bundle(),
                exception = result.exception
            )
        )
    }
}
