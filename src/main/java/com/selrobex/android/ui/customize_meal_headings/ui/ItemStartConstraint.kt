package com.selrobex.android.ui.customize_meal_headings.ui

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constraint builder for icon positioning at the start of the item.
 */
internal object ItemStartConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        val parentRef = constrainAs.parent
        // Align icon to parent start
        constrainAs.start.linkTo(parentRef.start)
        // Center vertically between parent top and bottom
        constrainAs.top.linkTo(parentRef.top)
        // Linking both top and bottom to the parent centres the icon vertically. With only top
        // linked, it would sit at the top.
        constrainAs.bottom.linkTo(parentRef.bottom)
    }
}
