package com.selrobex.android.util

import android.content.Context

/** Energy texts of meal plan summaries, in the unit the user chose. */
object NutritionFormatter {

    /** [calories] in kcal, shown as kcal or as kJ rounded to 50, with its unit. */
    suspend fun formatCalories(context: Context, calories: Int): String =
        Utils.getFSMealPlanEnergyString(context, calories)
}
