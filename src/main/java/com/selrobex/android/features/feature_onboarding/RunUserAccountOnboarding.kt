package com.selrobex.android.features.feature_onboarding

import app.factories.WidgetComponentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Sets up the newly registered account step by step; the language lookup and the
 * birth date and unit handling run on Dispatchers.IO. The last step emits the
 * navigation event for the fragment router.
 */
internal suspend fun OnboardingViewModel.runUserAccountOnboarding() {
    loadAppMarketFor()
    fetchUserDetails()
    val currentAppLanguage = withContext(Dispatchers.IO) { loadCurrentAppLanguage() }
    // Needs the language from the previous step, so the two IO calls run in sequence.
    withContext(Dispatchers.IO) { applyBirthDateAndUnits(currentAppLanguage) }
    loadWeightOptions()
    forwardConsentCheck()
    loadGoalOptions()
    WidgetComponentProvider().getReminderManager(context).scheduleReminders()
    // Loading is cleared only after every step above returns; a thrown step leaves it set and
    // emits no navigation event.
    stateFlow.update { it.copy(isLoading = false) }
    eventFlow.emit(OnboardingEvent2.NavigateToNextPageAfterRegisterSuccessfully)
}
