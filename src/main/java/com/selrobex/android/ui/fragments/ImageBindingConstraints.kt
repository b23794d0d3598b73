/*
 * Sizes an element to fill the parent's width, less edgeMargin on each side, and the vertical span
 * of processedImageBinding.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ImageBindingConstraints(
    private val edgeMargin: Dp,
    private val processedImageBinding: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            height = Dimension.fillToConstraints
            width = Dimension.fillToConstraints

            start.linkTo(parent.start, margin = edgeMargin)
            end.linkTo(parent.end, margin = edgeMargin)
            // Top and bottom links have no margins, so the height equals that of
            // processedImageBinding: if it is 200dp tall, so is this element.
            top.linkTo(processedImageBinding.top)
            bottom.linkTo(processedImageBinding.bottom)
        }
    }
}
