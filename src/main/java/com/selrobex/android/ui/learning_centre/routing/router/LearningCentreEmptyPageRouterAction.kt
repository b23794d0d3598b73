/*
 * Receives the learning centre empty page's routing events; its when has only an empty else, so
 * each event is ignored.
 */
package com.selrobex.android.ui.learning_centre.routing.router

import learning_centre.LearningCentreEmptyPageRouting.LearningCentreEmptyPageEvents

internal class LearningCentreEmptyPageRouterAction(private val outer: LearningCentreEmptyPageRouter) :
    (LearningCentreEmptyPageEvents) -> Unit {
    override fun invoke(event: LearningCentreEmptyPageEvents) {
        when (event) {
            else -> {}
        }
    }
}
