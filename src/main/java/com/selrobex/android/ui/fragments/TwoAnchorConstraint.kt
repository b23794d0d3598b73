/*
 * Applies size settings from Dimension and links two edges of the element to parent edges. It then
 * links two more edges to the first and second references, each with its own margin.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class TwoAnchorConstraint(
    private val first: ConstrainedLayoutReference,
    private val firstMargin: Float,
    private val second: ConstrainedLayoutReference,
    private val secondMargin: Float,
) : (ConstrainScope) -> Unit {
    override fun invoke(c: ConstrainScope) {
        c.r(Dimension.a.a())
        c.p(Dimension.a.a())
        c.i().linkTo(c.parent.e())
        c.f().linkTo(c.parent.c())
        c.j().linkTo(first.f(), margin = firstMargin.dp)
        c.e().linkTo(second.f(), margin = secondMargin.dp)
    }
}
