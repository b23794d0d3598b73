/*
 * Suspending wrapper that hands the meal plan to CommunicationHelper.deleteMealPlan and returns
 * its result unchanged.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.cores.core_entity.model.MealPlan

suspend fun deleteMealPlanSuspend(context: Context, mealPlan: MealPlan): Any? {
    return CommunicationHelper.deleteMealPlan(context, mealPlan)
}
