/*
 * Builds the display state of one meal-type row from its type, its default name and the user
 * settings, which may be absent.
 */
package com.selrobex.android.ui.customize_meal_headings.ui

import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.UserSettings

data class MealTypeItem(
    val mealType: MealType,
    val currentName: String,
    val isLabelLocked: Boolean,
    val isToggleable: Boolean,
    val isEnabled: Boolean
) {
    companion object Factory {
        fun create(mealType: MealType, defaultName: String, settings: UserSettings?): MealTypeItem {
            val isLabelLocked = mealType in MealType.freeMealTypesTypes()
            val isToggleable = mealType.isCustomizable
            // A locked label always shows the default name. Otherwise the row shows the saved
            // heading, or an empty string when settings are null or hold none.
            val currentName = if (isLabelLocked) defaultName else (settings?.getMealHeading(mealType) ?: "")
            // Non-toggleable meal types are always enabled; toggleable ones need settings to be enabled
            val isEnabled = if (isToggleable) {
                // With null settings, a toggleable type shows as disabled.
                settings?.isMealHeadingEnabled(mealType) ?: false
            } else {
                true
            }
            return MealTypeItem(mealType, currentName, isLabelLocked, isToggleable, isEnabled)
        }
    }
}
