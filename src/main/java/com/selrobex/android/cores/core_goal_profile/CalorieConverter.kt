/*
 * Converts calorie counts for display and parses typed text back, with one flag choosing the
 * kilojoule conversion on each path.
 */
package com.selrobex.android.cores.core_goal_profile

import com.selrobex.android.cores.core_entity.domain.NutritionGoalCalculator
import kotlin.math.roundToInt

object CalorieConverter {
  fun toDisplayString(calories: Int, isKj: Boolean): String =
    toDisplayCalories(calories, isKj).toString()

  fun toDisplayCalories(calories: Int, isKj: Boolean): Int =
    if (isKj) NutritionGoalCalculator.kilojoulesToCalories(calories) else calories

  fun parseCalories(text: String, isKj: Boolean): Int? {
    // Non-digits are dropped, so "1,200" reads as 1200; no digits, or more than an Int holds,
    // gives null.
    val digits = text.filter { ch -> ch.isDigit() }
    val value = digits.toIntOrNull() ?: return null
    return if (isKj) {
      (value / 4.184).roundToInt()
    } else {
      value
    }
  }
}
