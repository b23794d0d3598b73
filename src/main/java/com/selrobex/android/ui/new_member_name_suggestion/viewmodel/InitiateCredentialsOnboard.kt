/*
 * Finishes onboarding once the member name is settled. It clears email consent, resets and
 * prepares credentials, syncs them through the core data store, then registers the account and
 * saves a calorie goal. Next it opens the main screen when an access token exists, or else
 * switches to the Me tab and runs the sign-in fallback. Last, it tracks completion, finishes
 * onboarding and reports action bar visibility.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Sex
import java.util.Calendar

internal suspend fun NewMemberNameSuggestionFragmentViewModel.initiateCredentialsOnboard(context: Context) {
    (viewStateLiveData as? MutableLiveData<NewMemberNameSuggestionFragmentViewModel.State>)?.let { mutableProps ->
        val props = mutableProps.value ?: throw IllegalStateException("Required value was null.")
        mutableProps.value = props.copy(isEmailsConsentChecked = false)
    }
    
    resetCredentialsState()
    
    prepareCredentials()

    val coreDataStore = getCoreDataStore()

    val registeredNameWithCredentials =
        coreDataStore.syncCredentials(context)

    val props = (viewStateLiveData.value as? NewMemberNameSuggestionFragmentViewModel.State)

    // Falls back to 0 when no registration data is available
    val calorieGoal = props?.registrationData?.let { initialData ->
        RecommendedDailyIntake.calculate(
            Sex.fromValue(initialData.sex),
            initialData.calorieGoal,
            initialData.goalWeight?.kgs ?: 0.0,
            initialData.height?.cms ?: 0.0,
            initialData.activityLevel,
            initialData.goal
        )
    } ?: 0

    val currentDateTime = Calendar.getInstance()

    registerAccount(
        registeredNameWithCredentials,
        calorieGoal,
        currentDateTime
    )

    // The same goal, 0 when there is no registration data, goes to both registration and storage.
    saveCalorieGoal(calorieGoal)

    val hasToken = !TextUtils.isEmpty(
        coreDataStore.getAccessToken(context)
    )

    // TextUtils.isEmpty treats both a null token and an empty token as missing.
    if (hasToken) {
        routing.openMainScreen()
    } else {
        coreDataStore.navigateToTab(
            context, BottomNavTab.Me
        )
        handleSignInFallback()
    }

    trackRegistrationCompleteFromModel()
    routing.finishOnboarding()

    // Falls back to false when the state is absent or is not a State.
    val actionBarVisibility =
        (viewStateLiveData.value as? NewMemberNameSuggestionFragmentViewModel.State)?.isActionBarTextVisible ?: false

    onOnboardingFinished(actionBarVisibility)
}
