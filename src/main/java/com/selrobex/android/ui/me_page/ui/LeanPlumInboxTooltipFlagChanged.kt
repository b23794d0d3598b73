package com.selrobex.android.ui.me_page.ui

/**
 * A tooltip flag change triggers the same refresh as an inbox change.
 */
internal suspend fun MeFragment.leanPlumInboxTooltipFlagChanged() {
    viewModel.setUnreadMessageCount(iterableHelper.fetchInboxMessages().count { !it.isRead })
}
