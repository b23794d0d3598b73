package com.selrobex.android.features.feature_onboarding

import goalprofileevents.GoalProfileEvent
import onboardingevents.ProfileEvent

suspend fun onFirstNameScreenCreated(
    viewModel: OnboardingViewModel,
    onEvent: (GoalProfileEvent) -> Unit,
) {
    // Re-sends a stored name only if it is non-blank; empty or whitespace-only sends nothing.
    if (viewModel.inputState.firstName.isNotBlank()) {
        onEvent(ProfileEvent.FirstNameChanged(viewModel.inputState.firstName))
    }
}
