package com.selrobex.android.ui.fragments

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constraints for the image container
 */
class ImageLayoutConstraints(
    private val firstRef: ConstrainedLayoutReference,
    private val firstMargin: Float,
    private val secondRef: ConstrainedLayoutReference,
    private val secondMargin: Float
) : (ConstrainScope) -> Unit {
    
    override fun invoke(constrainAs: ConstrainScope) = applyConstraints(constrainAs)
    
    /**
     * Applies layout constraints to image container:
     * horizontally to the parent, vertically to the two references with their margins
     */
    private fun applyConstraints(constrainAs: ConstrainScope) {
        // With wrapContent the constraints only position the container and never stretch it.
        constrainAs.width = Dimension.wrapContent
        constrainAs.height = Dimension.wrapContent
        
        // Linking both start and end to the parent centres the container horizontally.
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // Margins arrive as Float and become dp, e.g. firstMargin 16f keeps a 16.dp gap above
        // firstRef's top.
        constrainAs.bottom.linkTo(firstRef.top, margin = firstMargin.dp)
        constrainAs.top.linkTo(secondRef.top, margin = secondMargin.dp)
    }
}
