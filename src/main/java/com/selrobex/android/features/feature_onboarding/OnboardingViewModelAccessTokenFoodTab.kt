/*
 * Switches onboarding to the food journal: it stores the Food tab and reloads state on the IO
 * dispatcher, then clears the Google sign-up flag and emits navigation.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

private suspend fun OnboardingViewModel.navigateToFoodTab() {
    withContext(Dispatchers.IO) {
        dsManager.setBottomNavTab(context, BottomNavTab.Food)
        loadOnboardingState()
    }
    _state.update { 
        it.copy(isGoogleSignUp = false) 
    }
    _event.emit(OnboardingEvent2.NavigateToFoodJournal)
}
