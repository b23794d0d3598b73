/*
 * Places an element across the parent's width, less edgeMargin on each side, linked to both the
 * parent's top and bottom, with the bottom raised by bottomMargin.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

class ImageEdgesConstraints(
    private val edgeMargin: Dp,
    private val bottomMargin: Dp
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent

            start.linkTo(parent.start, margin = edgeMargin)
            end.linkTo(parent.end, margin = edgeMargin)
            // With wrapContent height and both vertical links, the default 0.5 bias centers the
            // element between the top and the raised bottom.
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom, margin = bottomMargin)
        }
    }
}
