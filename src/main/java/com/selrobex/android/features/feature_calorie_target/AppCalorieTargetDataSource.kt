package com.selrobex.android.features.feature_calorie_target

import android.content.Context

import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.CoreDataStore
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_goal_profile.ProfileAge

/**
 * Reads the calorie target values from the current Account entity and the data store.
 */
class AppCalorieTargetDataSource(
    private val appContext: Context,
    private val store: CoreDataStore,
) : CalorieTargetDataSource {

    override suspend fun load(): CalorieTargetDataSource.Result {
        // Read values from the current account entity.
        val account = CommonVariables.getInstance(GeneralUtilsHolder.getGeneralUtils().context()).currentAccount()

        // Each store value is read once here; the account's height unit is used only when
        // loadHeight returns null.
        val section       = store.loadSection(appContext)
        val age           = store.loadAge()
        val dailyIntake   = RecommendedDailyIntake.fetchDailyIntake(appContext)

        // Derive unit systems:
        // - WeightMeasure: from the ordinal of the account's weight unit.
        //   If the account or its unit is unavailable default to Kg.
        // - HeightMeasure: use the unit saved in the store; otherwise fall back to
        //   the account-level height unit, or Cm if that ordinal is out of range.
        val weightUnitOrdinal = account?.weightUnit()?.fetchOrdinal()
            ?: WeightMeasure.Kg.ordinal
        val weightUnit    = WeightMeasure.fromOrdinal(weightUnitOrdinal)

        val heightUnit    = store.loadHeight(appContext) ?: run {
            // A missing account or unit gives ordinal 0, the first HeightMeasure entry, which need
            // not be Cm.
            val heightUnitOrdinal = account?.heightUnit()?.mOrdinal ?: 0
            HeightMeasure.entries.getOrNull(heightUnitOrdinal) ?: HeightMeasure.Cm
        }

        // isMetric comes from the store on its own and is not checked against weightUnit or
        // heightUnit.
        val isMetric = store.isMetric(appContext)

        // A non-positive age yields null rather than zero; otherwise 25000 becomes 25.0.
        val age_years = age.takeIf { it > 0 }?.let { it / 1000.0 }

        // Without an account, weight, height and goal weight are all 0.0, so callers cannot tell
        // missing from zero.
        return CalorieTargetDataSource.Result(
            dailyIntake    = dailyIntake,
            weightMetric   = account?.currentWeight() ?: 0.0,
            heightMetric   = account?.height(GeneralUtilsHolder.getGeneralUtils().context()) ?: 0.0,
            goalWeightRaw  = account?.goalWeight() ?: 0.0,
            weightUnit     = weightUnit,
            heightUnit     = heightUnit,
            isMetric       = isMetric,
            ageGroup       = ProfileAge.ageGroup(section.label),
            age_years      = age_years,
        )
    }
}
