package com.selrobex.android.ui.fragments

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

/**
 * Links one side to the anchor passed in and every other side to the parent.
 */
internal class ChainAnchorConstraint(
    private val anchor: ConstraintLayoutBaseScope.b_2,
) : (ConstrainScope) -> Unit {
    override fun invoke(c: ConstrainScope) {
        c.r(Dimension.a.c())
        c.p(Dimension.a.c())
        c.i().linkTo(c.parent.e())
        c.f().linkTo(c.parent.c())
        c.j().linkTo(anchor)
        c.e().linkTo(c.parent.b())
    }
}
