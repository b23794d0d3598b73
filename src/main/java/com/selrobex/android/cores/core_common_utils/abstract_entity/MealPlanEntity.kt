package com.selrobex.android.cores.core_common_utils.abstract_entity

/**
 * A meal plan catalogue entry as the catalogue lists it.
 */
interface MealPlanEntity {
    var id: Long
    var name: String
    var planTypeName: String
    var typeId: Long
    var description: String
    var commonFood: String
    var about: String
    var totalWeeks: Long
    var totalDays: Long
    var displayProperties: DisplayProperty
}
