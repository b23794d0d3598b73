package com.selrobex.android.viewmodel

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder

/**
 * The energy, carbohydrate, fat and protein of one food portion that an RDI is looked up for.
 */
data class RdiParameters(
    val energy: Double,
    val carbohydrate: Double,
    val fat: Double,
    val protein: Double,
)

/**
 * Gives the recommended daily energy intake that a food's energy is shown against: the target of
 * the selected diary day (from the server when RDI is enabled, else the stored one).
 */
class RdiProvider(private val context: Context) {
    /** A day without widget data gives 0.0, which the RDI text shows as "-". */
    suspend fun getRdi(parameters: RdiParameters): Double =
        CommonVariables.getOrCreateInstance(GeneralUtilsHolder.generalUtils.getSelectedDateInt())
            .widgetData?.getRdi(context)?.toDouble() ?: 0.0
}
