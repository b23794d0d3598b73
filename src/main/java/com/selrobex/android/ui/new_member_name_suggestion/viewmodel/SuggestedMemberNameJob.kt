/*
 * Asks the suggestion use case for alternatives to a member name and folds the outcome into the
 * view model's view state. The availability check runs first, then the request. The result handler
 * may disable submit and bumps a call counter, while the success handler bumps the counter and
 * stores the returned suggestions.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.usecase.SuggestMemberNameUseCase

internal class SuggestedMemberNameJob(
    private val name: String,
    private val viewModel: NewMemberNameSuggestionFragmentViewModel,
    private val isMemberNameExtractedFromEmail: Boolean,
) {
    suspend operator fun invoke() {
        // Overly long names are not sent for suggestions
        if (name.length > 46) return

        val ctx = viewModel.appContext
        // Runs before the request; over-long names skip this check too.
        viewModel.checkMemberNameAvailability(ctx)

        val model = viewModel
        viewModel.suggestMemberNameUseCase.suggestMemberName(
            param = SuggestMemberNameUseCase.Request(name),
            resultHandler = { result ->
                if (!isMemberNameExtractedFromEmail && result is SuggestMemberNameUseCase.Result.Failure) {
                    // A failure disables submit only when the name was typed, not extracted from
                    // the email.
                    val state = model.mutableViewState
                    if (state is MutableLiveData) {
                        val s = checkNotNull(state.value)
                        state.value =
                            s.copy(
                                isSubmitButtonEnabled = false,
                            )
                    }
                }
                val state = model.mutableViewState
                if (state is MutableLiveData) {
                    // checkNotNull throws IllegalStateException if the state holds no value, so
                    // the view state must be set before this job runs.
                    val c = checkNotNull(state.value)
                    state.value =
                        c.copy(suggestMemberNameBackendCallTimes = c.suggestMemberNameBackendCallTimes + 1)
                }
            },
            onSuccess = { arr ->
                val state = model.mutableViewState
                if (state is MutableLiveData) {
                    val c = checkNotNull(state.value)
                    state.value =
                        c.copy(
                            suggestMemberNameBackendCallTimes = c.suggestMemberNameBackendCallTimes + 1,
                            memberNameSuggestions = arr,
                        )
                }
            },
        )
    }
}
