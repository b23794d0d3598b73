/*
 * Declares one suspending call that returns a single snapshot bundling weights, intake targets,
 * unit and premium flags, challenge options and age, so callers get everything from one load.
 */
package com.selrobex.android.features.feature_goal_checkin

import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.list_selector.ListSelectorItemData

/** Loads the profile snapshot the check-in flow starts from. */
interface CheckInDataSource {
    /**
     * Must be called from a coroutine or another suspend function.
     */
    suspend fun loadProfile(): Profile

    /**
     * Being a data class, two snapshots with equal fields compare equal, and copy() can derive
     * changed versions.
     */
    data class Profile(
        val goalWeightKg: Double,
        val startWeightKg: Double,
        val currentWeightKg: Double,
        val weightMeasure: WeightMeasure,
        val rdi: RecommendedDailyIntake,
        val isKilojoules: Boolean,
        val isPremium: Boolean,
        val challengeItems: List<ListSelectorItemData>,
        val ageInYears: Int,
    )
}
