/*
 * Links an element to the parent's top, bottom and start edges, which centres it vertically and
 * pins it to the start side.
 */
package com.selrobex.android.ui.fragments

import androidx.constraintlayout.compose.ConstrainScope

internal object CenterConstraint : (ConstrainScope) -> Unit {
    override fun invoke(c: ConstrainScope) {
        c.bottom.linkTo(c.parent.bottom)
        c.top.linkTo(c.parent.top)
        c.start.linkTo(c.parent.start)
    }
}
