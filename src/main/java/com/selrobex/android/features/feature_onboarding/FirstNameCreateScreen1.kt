/*
 * Resends a name the model already holds as a FirstNameChanged event when the screen is created.
 */
package com.selrobex.android.features.feature_onboarding

import events.ProfileEvent

suspend fun onFirstNameScreenCreated(
    viewModel: OnboardingViewModel,
    onEvent: (Any) -> Unit,
) {
    // A blank or whitespace-only name sends no event.
    if (viewModel.firstNameState.firstName.isNotBlank()) {
        onEvent(ProfileEvent.FirstNameChanged(viewModel.firstNameState.firstName))
    }
}
