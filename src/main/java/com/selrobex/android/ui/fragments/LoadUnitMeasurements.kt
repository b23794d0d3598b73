/*
 * Looks up the fact's unit measurements and stores them in a reference the caller owns, so the
 * caller reads the array after this returns.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.abstract_entity.UnitConvertible
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import kotlin.jvm.internal.Ref

internal suspend inline fun NewFoodEditFragment.loadUnitMeasurements(unitMeasurements: Ref.ObjectRef<Array<UnitConvertible>>, fact: NutritionFact) {
    // Replaces any array already held; requireContext throws if the fragment is detached.
    unitMeasurements.element = fact.getUnitMeasurements(this@loadUnitMeasurements.requireContext())
}
