/*
 * Singleton (MealType) -> Unit callback that ignores the meal type it is given.
 */
package com.selrobex.android.ui.ai_assistant

import com.selrobex.android.cores.core_entity.domain.MealType

internal object MealTypeItemLambda : (MealType) -> Unit {
    override fun invoke(mealType: MealType) {
    }
}
