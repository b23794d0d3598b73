/*
 * Forwards the call to the fragment's view model refresh.
 */
package com.selrobex.android.features.feature_reminders

@Suppress("detekt:UnusedPrivateMember")
internal suspend fun RemindersComposeFragment.resumeRefreshEffect() {
    viewModel.refresh()
}
