/*
 * Sets the potassium unit choices through a mutable holder. Unless the settings prefer milligrams
 * for potassium, the holder becomes milligrams and grams; otherwise its array stays.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.abstract_entity.UnitConvertible
import com.selrobex.android.cores.core_entity.domain.Measure
import kotlin.jvm.internal.Ref

internal suspend fun NewFoodEditFragment.loadPotassiumUnits(unitMeasurements: Ref.ObjectRef<Array<UnitConvertible>>) {
    val context = requireContext()
    if (!dsManager.isMgPreferredForPotassium(context)) {
        unitMeasurements.element = arrayOf(Measure.mg, Measure.g)
    }
}
