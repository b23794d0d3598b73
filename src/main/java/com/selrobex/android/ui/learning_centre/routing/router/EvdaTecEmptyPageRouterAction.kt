package com.selrobex.android.ui.learning_centre.routing.router

import evdatec.EvdaTecEmptyPageRouting.EvdaTecEmptyPageEvents

internal class EvdaTecEmptyPageRouterAction(private val outer: EvdaTecEmptyPageRouter) :
    (EvdaTecEmptyPageEvents) -> Unit {
    override fun invoke(event: EvdaTecEmptyPageEvents) {
        // Every event reaches else, so invoking this action does nothing; a new event needs its
        // own branch before else.
        when (event) {
            else -> {}
        }
    }
}
