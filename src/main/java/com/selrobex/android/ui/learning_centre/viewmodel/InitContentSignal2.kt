/*
 * Publishes Unit on the same refresh event, with the same effect as initContentSignal1.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

fun LearningCentreMainViewModel.initContentSignal2() {
        getContentRefreshEvent().publish(Unit)
    }
