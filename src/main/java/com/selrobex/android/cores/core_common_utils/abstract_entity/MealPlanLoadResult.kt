package com.selrobex.android.cores.core_common_utils.abstract_entity

/**
 * A meal plan loaded or created for the user, known by its id.
 */
interface MealPlanLoadResult {
    val id: Long
}
