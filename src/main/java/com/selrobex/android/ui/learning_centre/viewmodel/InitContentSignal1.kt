/*
 * Triggers a content refresh by publishing Unit on the shared refresh event.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

fun LearningCentreMainViewModel.initContentSignal1() {
        getContentRefreshEvent().publish(Unit)
    }
