package com.selrobex.android.cores.core_common_utils.abstract_entity

import com.selrobex.android.cores.core_entity.model.MealPlan

/**
 * A published meal plan that the user can take as a plan of their own; its id is what the
 * assignment request sends (MealPlanLoadResult).
 */
interface MealPlanProvider : MealPlanLoadResult {
    override var id: Long

    /** A copy of the plan with the given remote id and guid, pointing back to the catalogue. */
    fun createMealPlan(mealPlanCatalogue: MealPlanEntity, remoteId: Long, guid: String): MealPlan
}
