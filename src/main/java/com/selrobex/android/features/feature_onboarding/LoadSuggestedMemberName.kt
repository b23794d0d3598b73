/*
 * Fetches name suggestions for a typed name and copies them into the plan state's
 * memberNameSuggestion.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.usecase.FetchUseCase

internal suspend fun OnboardingViewModel.loadSuggestedMemberName(forName: String) {
    // Names longer than 46 characters are not looked up.
    if (forName.length > 46) {
        return
    }
    prepareForMemberNameRequest(context)
    // The available callback does nothing, so only a success result reaches forwardUiState.
    fetchUseCase.execute(
        FetchUseCase.FetchParams(forName),
        onAvailable = {},
        onSuccess = { suggestedNames ->
            forwardUiState(planState.copy(memberNameSuggestion = suggestedNames))
        },
    )
}
