package com.selrobex.android.ui.me_page.ui

/**
 * Only forwards the event; any handling happens in the view model.
 */
internal suspend fun MeFragment.customMealHeadingsLoadedReceive() {
    viewModel.onCustomMealHeadingsLoaded()
}
