/*
 * Puts iron's first unit measurement into the shared reference, replacing whatever element held
 * before.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import kotlin.jvm.internal.Ref

internal suspend fun NewFoodEditFragment.fetchChosenIronUnits(measure: Ref.ObjectRef<Measure?>) {
    measure.element =
        NutritionFact.ironMg.getUnitMeasurements(requireContext())[0] as Measure
}
