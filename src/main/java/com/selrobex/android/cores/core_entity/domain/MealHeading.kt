package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.utils.IMealType

/**
 * How one meal shows in the diary: whether it is shown at all, the label it shows under, and the
 * meal it is for.
 */
data class MealHeading(
    val isEnabled: Boolean,
    val label: String,
    val mealType: IMealType
)
