package com.selrobex.android.ui.fragments

import androidx.constraintlayout.compose.ConstrainScope

/**
 * A stateless object, so one instance serves every use. It reads only parent edges.
 */
internal object CenterConstraint : (ConstrainScope) -> Unit {
    override fun invoke(c: ConstrainScope) {
        c.j().linkTo(c.parent.f())
        c.f().linkTo(c.parent.c())
        c.e().linkTo(c.parent.b())
    }
}
