package com.selrobex.android.ui.customize_meal_headings.ui

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constraint builder for toggle switch positioning.
 * Toggle switch is constrained to the end with standard padding and centered vertically.
 */
internal class ToggleConstraint(
    private val iconSpacing: Dp
) : (ConstrainScope) -> Unit {
    /**
     * The end inset equals iconSpacing, the same spacing a non-toggleable label keeps to the
     * parent end. This way both row kinds line up at the end.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        // Toggle switch is constrained to the end with standard padding
        constrainAs.end.linkTo(constrainAs.parent.end, iconSpacing)
        constrainAs.centerVerticallyTo(constrainAs.parent)
    }
}
