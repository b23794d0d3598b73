package com.selrobex.android.ui.learning_centre.viewmodel

fun EvdaTecMainViewModel.initContentSignal1() {
        // Publishes Unit on the refresh event; the signal carries no payload.
        getContentRefreshEvent().publish(Unit)
    }
