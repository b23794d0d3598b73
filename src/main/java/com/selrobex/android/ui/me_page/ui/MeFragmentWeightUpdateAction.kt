/*
 * Invoking this action asks the fragment to manage its reminder banner.
 */
package com.selrobex.android.ui.me_page.ui

internal class MeFragmentWeightUpdateAction(
    private val fragment: MeFragment
) {
    suspend operator fun invoke() {
        fragment.manageReminderBanner()
    }
}
