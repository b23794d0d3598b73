/*
 * Mutable holder for a day's total amounts of twenty nutrients, each stored as a Double.
 */
package com.selrobex.android.cores.core_entity.domain

/**
 * Every field defaults to Double.MIN_VALUE, the smallest positive double (about 4.9e-324) and not
 * a negative number. An unset field therefore compares greater than 0.0, and it shows as non-zero
 * when printed.
 */
data class RecipeJournalDayTotalNutrients (
    var energy: Double = Double.MIN_VALUE,
    var fat: Double = Double.MIN_VALUE,
    var saturatedFat: Double = Double.MIN_VALUE,
    var polyunsaturatedFat: Double = Double.MIN_VALUE,
    var monounsaturatedFat: Double = Double.MIN_VALUE,
    var transFat: Double = Double.MIN_VALUE,
    var protein: Double = Double.MIN_VALUE,
    var carbohydrate: Double = Double.MIN_VALUE,
    var cholesterol: Double = Double.MIN_VALUE,
    var sodium: Double = Double.MIN_VALUE,
    var fiber: Double = Double.MIN_VALUE,
    var sugar: Double = Double.MIN_VALUE,
    var netCarbs: Double = Double.MIN_VALUE,
    var potassium: Double = Double.MIN_VALUE,
    var vitaminA: Double = Double.MIN_VALUE,
    var vitaminC: Double = Double.MIN_VALUE,
    var vitaminD: Double = Double.MIN_VALUE,
    var calcium: Double = Double.MIN_VALUE,
    var iron: Double = Double.MIN_VALUE,
    var addedSugars: Double = Double.MIN_VALUE
) {
}
