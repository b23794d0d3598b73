/*
 * Saves a weight entry through Account.save with the app context and returns the result as text;
 * any Exception during the save turns into an empty string.
 */
package com.selrobex.android.ui.me_page.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.WeightType
import gateway.WeightGateway

class SaveWeightUseCaseGateway(private val appContext: Context) : WeightGateway {
    override suspend fun saveWeight(
        weight: Double,
        targetWeight: Double,
        note: String,
        isEstimate: Boolean,
        measure: Int,
        type: WeightType,
        isGoal: Boolean
    ): String = try {
        // Argument order differs from the parameter list, since measure goes before isEstimate in
        // the Account.save call.
        Account.save(appContext, weight, targetWeight, note, measure, isEstimate).toString()
    } catch (e : Exception) {
        ""
    }
}
