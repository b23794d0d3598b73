/*
 * Applies two size settings from Dimension, then links one edge of the element to a parent edge
 * and another to an edge of the given anchor, offset by the margin.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class LeftAnchorConstraint(
    private val anchor: ConstrainedLayoutReference,
    private val margin: Float,
) : (ConstrainScope) -> Unit {
    override fun invoke(c: ConstrainScope) {
        c.r(Dimension.a.a())
        c.p(Dimension.a.c())
        c.i().linkTo(c.parent.e())
        c.f().linkTo(anchor.e(), margin.dp)
    }
}
