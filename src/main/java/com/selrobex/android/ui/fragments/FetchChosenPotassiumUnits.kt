/*
 * Sets the reference's element to the first unit measurement potassium lists, failing if that list
 * is empty or not a Measure.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import kotlin.jvm.internal.Ref

internal suspend fun NewFoodEditFragment.fetchChosenPotassiumUnits(measure: Ref.ObjectRef<Measure?>) {
    measure.element =
        NutritionFact.potassium.getUnitMeasurements(requireContext())[0] as Measure
}
