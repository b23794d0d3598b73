/*
 * Gathers the values the check-in screens start from into one CheckInDataSource.Profile: account
 * weights and weight unit from the CommonVariables instance for today's date, the recommended
 * daily intake, the kilojoule flag and birth date from the SuspendDataStore, the premium flag and
 * the SelectionOptions items. The class keeps no state of its own, so each loadProfile call reads
 * every source again.
 */
package com.selrobex.android.features.feature_goal_checkin

import android.content.Context

import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_goal_profile.ProfileAge
import com.selrobex.android.cores.core_goal_profile.state.SelectionOptions

/**
 * Production [CheckInDataSource]: loads the account, recommended daily intake and stored
 * profile values that the check-in screens start from.
 */
class AppCheckInDataSource(
    private val appContext: Context,
    private val store: SuspendDataStore,
) : CheckInDataSource {

    override suspend fun loadProfile(): CheckInDataSource.Profile {
        // The same date int picks the CommonVariables instance and is the reference day for the
        // age below, so both use one day.
        val today = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        val account = CommonVariables.getOrCreateInstance(today).account
        val rdi = RecommendedDailyIntake.fetchDailyIntake(appContext)

        // With no account, all three weights fall back to 0.0 and the unit to Kg, so a Profile
        // built that way carries 0.0 for each weight.
        val initialGoalWeight = account?.goalWeightKg ?: 0.0
        val currentWeight = account?.currentWeightKg ?: 0.0
        val initialWeightKg = account?.startWeightKg ?: 0.0
        val weightUnit = account?.weightMeasure ?: WeightMeasure.Kg
        val storedFlag = store.isKilojoules(appContext)

        // As the Profile arguments below show, habits holds the premium flag and
        // discoverableHabits the challenge items.
        val habits = ApplicationUtilsHolder.applicationUtils.isPremium()
        val discoverableHabits = SelectionOptions.buildItems(appContext)

        // Age comes from the stored birth date; an unset or unreadable one counts as 0.
        val age = ProfileAge.parseBirthDate(store.getUserAttributes(appContext).dateOfBirth)
            ?.let { ProfileAge.ageOnDateInt(it, today) } ?: 0

        // Every field is filled from the values above; the fallbacks mean no null account value
        // reaches the Profile.
        return CheckInDataSource.Profile(
            goalWeightKg = initialGoalWeight,
            startWeightKg = initialWeightKg,
            currentWeightKg = currentWeight,
            weightMeasure = weightUnit,
            rdi = rdi,
            isKilojoules = storedFlag,
            isPremium = habits,
            challengeItems = discoverableHabits,
            ageInYears = age,
        )
    }

}
