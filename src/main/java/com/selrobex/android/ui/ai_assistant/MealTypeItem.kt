/*
 * Pairs a meal type with a mutable flag marking whether it is selected.
 */
package com.selrobex.android.ui.ai_assistant

import com.selrobex.android.cores.core_common_utils.utils.IMealType

data class MealTypeItem(
    val mealType: IMealType,
    var isSelected: Boolean
)
