/*
 * Suspending wrapper that only calls the fragment's refreshActionBarData when invoked.
 */
package com.selrobex.android.ui.fragments

internal class RefreshActionBarDialogTask(
    private val fragment: FoodJournalAddFragment,
) {
    suspend operator fun invoke() {
        fragment.refreshActionBarData()
    }
}
