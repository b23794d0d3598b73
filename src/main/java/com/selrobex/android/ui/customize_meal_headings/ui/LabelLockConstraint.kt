package com.selrobex.android.ui.customize_meal_headings.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constraint builder for label positioning.
 * The label sits after the meal type icon and ends at the toggle (toggleable items) or the parent end.
 * When the label is locked, room is kept at its end for the lock icon.
 */
internal class LabelLockConstraint(
    private val isLabelLocked: Boolean,
    private val iconSize: Dp,
    private val labelGap: Dp,
    private val iconRef: ConstrainedLayoutReference,
    private val isToggleable: Boolean,
    private val toggleRef: ConstrainedLayoutReference,
    private val iconSpacing: Dp
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // Calculate label end margin: account for lock icon and its gap if shown
        val labelEndMargin = if (isLabelLocked) {
            // The space kept free is the lock icon's width plus its gap. For example, 16.dp + 8.dp
            // = 24.dp.
            iconSize + labelGap
        } else {
            0.dp
        }
        
        // Non-toggleable items also keep the standard spacing to the parent end
        val endMargin = if (isToggleable) {
            // The toggle is already inset from the parent end, so no extra spacing is added here.
            labelEndMargin
        } else {
            // An unlocked label keeps just iconSpacing to the parent end. A locked one keeps
            // iconSpacing plus the lock space, for example 16 + 24 = 40.dp.
            labelEndMargin + iconSpacing
        }
        
        val startConstraint = iconRef.end
        val endConstraint = if (isToggleable) {
            toggleRef.start // End to toggle's start when toggleable
        } else {
            constrainAs.parent.end // End to parent end when non-toggleable
        }
        
        // Bias 0 keeps the label at the start of the available space
        constrainAs.linkTo(
            start = startConstraint,
            end = endConstraint,
            startMargin = iconSpacing,
            endMargin = endMargin,
            bias = 0f
        )
        
        // Keep vertical alignment with parent
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        
        // The label wraps its text but shrinks to the space between the links, so long names wrap
        // or ellipsize instead of overflowing.
        constrainAs.width = Dimension.preferredWrapContent
    }
}
