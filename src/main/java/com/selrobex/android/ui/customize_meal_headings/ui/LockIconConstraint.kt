package com.selrobex.android.ui.customize_meal_headings.ui

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constraint builder for lock icon positioning after label with a start margin,
 * centered vertically in the parent.
 */
internal class LockIconConstraint(
    private val labelRef: ConstrainedLayoutReference,
    private val startMargin: Dp
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // Only the start is linked, so the icon trails the label's actual text end. It is not
        // pinned to the row end.
        constrainAs.start.linkTo(labelRef.end, startMargin)
        constrainAs.centerVerticallyTo(constrainAs.parent)
    }
}
