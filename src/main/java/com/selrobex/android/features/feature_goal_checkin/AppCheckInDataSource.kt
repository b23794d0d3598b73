package com.selrobex.android.features.feature_goal_checkin

import android.content.Context

import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.AppConfig
import com.selrobex.android.cores.core_common_utils.utils.CoreDataStore
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_goal_profile.ProfileAge
import com.selrobex.android.cores.core_goal_profile.state.ProfileRepository

/**
 * Production [CheckInDataSource]: loads the account, recommended daily intake and stored
 * profile values that the check-in screens start from.
 */
class AppCheckInDataSource(
    private val appContext: Context,
    private val store: CoreDataStore,
) : CheckInDataSource {

    /**
     * Builds the starting values for the check-in screens. With no signed-in account, every weight
     * is 0.0 and the unit is kilograms.
     */
    override suspend fun loadProfile(): CheckInDataSource.LoadResult {
        val account = CommonVariables.getInstance(GeneralUtilsHolder.generalUtils.applicationContext()).getAccount()
        val rdi = RecommendedDailyIntake.load(appContext)

        val initialGoalWeight = account?.initialGoalWeight() ?: 0.0
        val currentWeight = account?.currentWeight() ?: 0.0
        val initialWeightKg = account?.initialWeightKg(GeneralUtilsHolder.generalUtils.applicationContext()) ?: 0.0
        // The unit passes through its ordinal so a missing account and a stored unit both end up
        // as a WeightMeasure value.
        val weightUnitOrdinal = account?.weightMeasure()?.fetchOrdinal() ?: WeightMeasure.Kg.ordinal
        val weightUnit = WeightMeasure.fromOrdinal(weightUnitOrdinal)
        val storedFlag = store.isFlagSet(appContext)

        val habits = (AppConfig.getInstance().stateFlow().value as AppConfig.State).currentConfig()
        val discoverableHabits = ProfileRepository.getDiscoverableHabits(appContext)

        // Age comes from the stored birth date, with TDEE and daily intake taken from the same rdi
        // loaded above.
        val age = ProfileAge.calculate(
            store.getUserProfile(appContext).birthDate(),
            rdi.tdee(),
            rdi.dailyIntake(),
            GeneralUtilsHolder.generalUtils.applicationContext(),
        )

        // Arguments are positional, so their order must match LoadResult's parameters. Swapping
        // two Double weights would still compile.
        return CheckInDataSource.LoadResult(
            initialGoalWeight,
            currentWeight,
            initialWeightKg,
            weightUnit,
            rdi,
            storedFlag,
            habits,
            discoverableHabits,
            age,
        )
    }

}
