package com.selrobex.android.features.feature_calorie_target

import android.content.Context

import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_goal_profile.ProfileAge

/**
 * Reads the calorie target values from the current Account entity and the data store.
 */
class AppCalorieTargetDataSource(
    private val appContext: Context,
    private val store: SuspendDataStore,
) : CalorieTargetDataSource {

    override suspend fun loadProfile(): CalorieTargetDataSource.Profile? {
        // Read values from the current account entity; without one there is no profile.
        val account = CommonVariables.getOrCreateInstance(GeneralUtilsHolder.generalUtils.getTodayDateInt()).account
            ?: return null

        val dailyIntake   = RecommendedDailyIntake.fetchDailyIntake(appContext)

        // The birth date the calorie target stored (ISO yyyy-MM-dd); an unset or unreadable one is
        // null.
        val birthDate = ProfileAge.parseBirthDate(store.getUserAttributes(appContext).dateOfBirth)

        // HeightMeasure: the account's height unit, or Cm when it is no HeightMeasure.
        val heightUnit    = account.heightMeasure as? HeightMeasure ?: HeightMeasure.Cm

        return CalorieTargetDataSource.Profile(
            rdi              = dailyIntake,
            startWeightKg    = account.startWeightKg,
            currentWeightKg  = account.currentWeightKg,
            goalWeightKg     = account.goalWeightKg,
            weightMeasure    = account.weightMeasure,
            heightMeasure    = heightUnit,
            isKilojoules     = store.isKilojoules(appContext),
            birthDate        = birthDate,
            goalWeightUsedKg = null,
        )
    }
}
