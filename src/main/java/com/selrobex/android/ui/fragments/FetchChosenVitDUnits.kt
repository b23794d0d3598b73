/*
 * Stores vitamin D's first unit measurement in the passed reference; the caller reads it back
 * afterward.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import kotlin.jvm.internal.Ref

internal suspend fun NewFoodEditFragment.fetchChosenVitDUnits(measure: Ref.ObjectRef<Measure?>) {
    measure.element =
        NutritionFact.vitaminD.getUnitMeasurements(requireContext())[0] as Measure
}
