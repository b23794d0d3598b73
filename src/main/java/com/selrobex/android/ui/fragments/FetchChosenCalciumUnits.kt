/*
 * Writes calcium's first listed unit measurement into the passed reference, where callers read it
 * from measure.element.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import kotlin.jvm.internal.Ref

internal suspend fun NewFoodEditFragment.fetchChosenCalciumUnits(measure: Ref.ObjectRef<Measure?>) {
    // Index 0 is read without a check, so an empty unit list throws.
    measure.element =
        NutritionFact.calciumMg.getUnitMeasurements(requireContext())[0] as Measure
}
