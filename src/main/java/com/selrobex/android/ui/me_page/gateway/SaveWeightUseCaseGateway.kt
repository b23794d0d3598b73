package com.selrobex.android.ui.me_page.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.WeightType

class SaveWeightUseCaseGateway(private val appContext: Context) {
    suspend fun saveCurrentWeight(
        weight: Double,
        targetWeight: Double,
        note: String,
        isEstimate: Boolean,
        measure: Int,
        type: WeightType,
        isGoal: Boolean
    ): String = try {
        // Any exception thrown while saving is caught and turned into an empty string, so callers
        // never see the failure itself.
        Account.saveCurrentWeight(appContext, weight, targetWeight, note, measure, isEstimate)
    } catch (e : Exception) {
        ""
    }
}
