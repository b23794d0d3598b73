/*
 * Declares one suspending call that yields a Profile or null; because it is a fun interface, an
 * instance can be given as a lambda.
 */
package com.selrobex.android.features.feature_calorie_target

import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.date_picker.BirthDateValue

fun interface CalorieTargetDataSource {
    suspend fun loadProfile(): Profile?

    data class Profile(
        val rdi: RecommendedDailyIntake,
        val startWeightKg: Double,
        val currentWeightKg: Double,
        val goalWeightKg: Double,
        val weightMeasure: WeightMeasure,
        val heightMeasure: HeightMeasure,
        val isKilojoules: Boolean,
        val birthDate: BirthDateValue?,
        val goalWeightUsedKg: Double?,
    )
}
