/*
 * Holds a selectable meal row. mealType can only be set through the full constructor, while the
 * empty constructor leaves every field false or null.
 */
package com.selrobex.android.cores.core_entity.domain

class MealSection {
    var selected: Boolean = false
    var label: String? = null
    var mealType: MealType? = null
        private set

    constructor()

    constructor(selected: Boolean, label: String, mealType: MealType) {
        this.selected = selected
        this.label = label
        this.mealType = mealType
    }
}
