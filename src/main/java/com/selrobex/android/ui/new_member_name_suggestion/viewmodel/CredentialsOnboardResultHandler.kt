/*
 * Handles the credentials onboarding result for the member name suggestion view model. It ends
 * fetching, removes a submitted name from the suggestions when the server reports it as a
 * duplicate username, and passes any OtherError to the router as a failed result. Each state
 * change copies the current State and writes it back to the LiveData.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_entity.domain.ErrorResponse
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionFragmentViewModel.State
import com.selrobex.android.usecase.ICredentialsOnboardUseCase

internal fun NewMemberNameSuggestionFragmentViewModel.handleCredentialsOnboardResult(
    runResult: ICredentialsOnboardUseCase.CredentialsOnboardResult,
    parameters: List<Array<String>>,
) {
    (viewStateLiveData as? MutableLiveData<State>)?.let {
        // Throws if no State has been set yet. The update is skipped when the LiveData is not
        // mutable.
        checkNotNull(it.value).copy(
            isFetching = false,
        )
    }?.let {
        (viewStateLiveData as MutableLiveData<State>).value = it
    }

    // This is null unless the result is an OtherError wrapping an FSNetworkException, so no other
    // outcome prunes the list.
    val errorResponse =
        ((runResult as? ICredentialsOnboardUseCase.OtherError)?.exception as? FSNetworkException)?.newErrorResponse
    val errorData = errorResponse?.errorType

    // a member name that is already taken is removed from the suggestion list
    parameters.firstOrNull {
        // Parameters are key/value arrays. For example, ["memberName", "alex1"] with suggestions
        // [alex1, alex2] leaves [alex2].
        it.getOrNull(0) == "memberName"
    }?.getOrNull(1)?.let { currentMemberNameSuggestion ->
        if (errorData == ErrorResponse.ErrorType.AuthenticationErrorDuplicateUsername) {
            viewStateLiveData.value?.currentSuggestedMemberNameList?.let {
                ArrayList<String>().let { newSuggestionList ->
                    for (item in it) {
                        if (item != currentMemberNameSuggestion) {
                            newSuggestionList.add(item)
                        }
                    }
                    newSuggestionList
                }
            }?.let { newSuggestionList ->
                (viewStateLiveData as? MutableLiveData<State>)?.let {
                    checkNotNull(it.value).copy(
                        currentSuggestedMemberNameList = newSuggestionList,
                    )
                }?.let {
                    (viewStateLiveData as MutableLiveData<State>).value = it
                }
                updateViewState(false, true)
            }
        }
    }

    // Runs after the state updates and reports the failure with an empty Bundle.
    if (runResult is ICredentialsOnboardUseCase.OtherError) {
        router.handleResult(
            RemoteOpResult(
                false,
                Bundle(),
                runResult.exception,
            ),
        )
    }
}
