/*
 * Only delegates, so the given input updates its selected unit and redraws.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.ui.customviews.CustomNumericInputLayout

internal suspend inline fun refreshNutritionFactInput(field: CustomNumericInputLayout) {
    field.updateSelectedUnitAndRefresh()
}
