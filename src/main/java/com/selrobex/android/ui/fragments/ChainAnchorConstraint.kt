/*
 * Stretches an element over the parent's full width, from the parent's top down to a given
 * horizontal anchor.
 */
package com.selrobex.android.ui.fragments

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

internal class ChainAnchorConstraint(
    private val anchor: ConstraintLayoutBaseScope.HorizontalAnchor,
) : (ConstrainScope) -> Unit {
    override fun invoke(c: ConstrainScope) {
        // With fillToConstraints the size follows the linked edges, so the element's height grows
        // or shrinks as the anchor moves.
        c.width = Dimension.fillToConstraints
        c.height = Dimension.fillToConstraints
        c.end.linkTo(c.parent.end)
        c.top.linkTo(c.parent.top)
        c.bottom.linkTo(anchor)
        c.start.linkTo(c.parent.start)
    }
}
