package com.selrobex.android.ui.me_page.ui

/**
 * Refreshes the unread count from freshly fetched embedded messages.
 */
internal suspend fun MeFragment.leanPlumInboxChanged() {
    viewModel.setUnreadMessageCount(iterableHelper.fetchInboxMessages().count { !it.isRead })
}
