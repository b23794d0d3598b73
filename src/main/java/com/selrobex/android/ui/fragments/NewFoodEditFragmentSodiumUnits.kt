/*
 * Limits the sodium unit choices to milligrams alone when the settings say sodium is in milligrams
 * only; otherwise the array already in the holder stays unchanged.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.abstract_entity.UnitConvertible
import com.selrobex.android.cores.core_entity.domain.Measure
import kotlin.jvm.internal.Ref

internal suspend fun NewFoodEditFragment.loadSodiumUnits(unitMeasurements: Ref.ObjectRef<Array<UnitConvertible>>) {
    val context = requireContext()
    if (this.dsManager.isSodiumInMgOnly(context)) {
        unitMeasurements.element = arrayOf(Measure.mg)
    }
}
