/*
 * Passes the weigh-in flag, weight type and current weight unchanged to runPerformAvoTasks and
 * adds no logic of its own.
 */
package com.selrobex.android.ui.me_page.viewmodel

import com.selrobex.android.cores.core_entity.domain.WeightType

internal suspend fun MeFragmentViewModel.launchPerformAvoTasks(
        shouldLaunchWeightIn: Boolean,
        weightType: WeightType,
        currentWeight: Double,
    ) {
        runPerformAvoTasks(
            shouldLaunchWeightIn = shouldLaunchWeightIn,
            weightType = weightType,
            currentWeight = currentWeight
        )
    }
