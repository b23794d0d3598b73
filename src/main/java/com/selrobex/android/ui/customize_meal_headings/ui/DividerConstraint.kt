package com.selrobex.android.ui.customize_meal_headings.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constraint builder for divider positioning.
 * Divider starts at the label's start and extends to the parent's end, at the bottom of the item.
 */
internal class DividerConstraint(
    private val labelRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    /**
     * With fillToConstraints, the width runs from the label's start to the parent end. The divider
     * is therefore indented past the meal icon and passes under the toggle.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        // Fill the space between start and end constraints
        constrainAs.width = Dimension.fillToConstraints
        
        // Constrain start to label's start with no padding
        constrainAs.start.linkTo(labelRef.start)
        
        // Constrain end to parent's end (aligned with layout end, not toggle)
        constrainAs.end.linkTo(constrainAs.parent.end)
        
        // Only the bottom is linked vertically, so the divider hugs the row's bottom edge.
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
