/*
 * Lays an element over captionText: it spans the caption's width, less edgeMargin on each side,
 * and its bottom sits bottomMargin above the caption's bottom.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class CaptionConstraints(
    private val captionText: ConstrainedLayoutReference,
    private val edgeMargin: Dp,
    private val bottomMargin: Dp
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent

            // The links go to captionText, not to the parent, so resizing the caption resizes this
            // element too. For example, a 300dp caption with 12dp margins gives 276dp.
            start.linkTo(captionText.start, margin = edgeMargin)
            end.linkTo(captionText.end, margin = edgeMargin)
            bottom.linkTo(captionText.bottom, margin = bottomMargin)
        }
    }
}
