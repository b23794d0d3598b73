/*
 * Requests name suggestions for a typed or email-derived name and merges each fetch outcome into
 * the name suggestion state. Both callbacks count an attempt, but only the list callback stores
 * suggested names.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.usecase.FetchUseCase

suspend fun NewMemberNameSuggestionFragmentViewModel.getSuggestedMemberName(name: String, isMemberNameExtractedFromEmail: Boolean) {
    // Names longer than 46 characters get no suggestions
    if (name.length > 46) return

    prepareSuggestions(appContext)

    fetchUseCase.execute(
        params = FetchUseCase.FetchParams(name),
        onResult = { result ->
            if (!isMemberNameExtractedFromEmail && result is FetchUseCase.FetchResult.NetworkFailure) {
                (_nameSuggestionState as? MutableLiveData)?.let {
                    // A network failure for a name not taken from an email resets
                    // isSuggestionNotAvailable to false before the attempt is counted;
                    // checkNotNull throws if the state holds no value.
                    it.value = checkNotNull(it.value).copy(isSuggestionNotAvailable = false)
                }
            }
            (_nameSuggestionState as? MutableLiveData)?.let { mutableState ->
                val current = checkNotNull(mutableState.value)
                // Rereads the state after the step above, so that change is kept; for example,
                // attemptCount 2 becomes 3.
                mutableState.value = current.copy(
                    attemptCount = current.attemptCount + 1
                )
            }
        },
        onList = { list ->
            (_nameSuggestionState as? MutableLiveData)?.let { mutableState ->
                val current = checkNotNull(mutableState.value)
                mutableState.value = current.copy(
                    attemptCount = current.attemptCount + 1,
                    suggestedNames = list
                )
            }
        }
    )
}
