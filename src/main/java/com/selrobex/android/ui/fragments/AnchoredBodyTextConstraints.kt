/*
 * Places an element across the parent's width, less edgeMargin on each side, and hangs it above
 * bodyTextBarrier.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class AnchoredBodyTextConstraints(
    private val edgeMargin: Dp,
    private val bodyTextBarrier: ConstrainedLayoutReference,
    private val bottomMargin: Dp
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent

            // For example, a 360dp parent with a 16dp edgeMargin gives 328dp, because
            // fillToConstraints spans the linked edges.
            start.linkTo(parent.start, margin = edgeMargin)
            end.linkTo(parent.end, margin = edgeMargin)
            // There is no top link, so only this bottom link fixes the vertical position:
            // bottomMargin above the barrier's top.
            bottom.linkTo(bodyTextBarrier.top, margin = bottomMargin)
        }
    }
}
