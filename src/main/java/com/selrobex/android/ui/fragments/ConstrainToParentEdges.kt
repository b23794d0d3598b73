package com.selrobex.android.ui.fragments

import androidx.constraintlayout.compose.v

// Links both ends of the chain to the matching edges of the parent
internal object ConstrainToParentEdges : (v) -> Unit {
    /**
     * Used on the name and details group in FoodItemConstraintLayoutContent.
     */
    fun constrainEdges(constrain: v) {
        with(constrain) {
            d().linkTo(parent.f())
            a().linkTo(parent.b())
        }
    }

    override fun invoke(constrain: v) = constrainEdges(constrain)
}
