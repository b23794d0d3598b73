package com.selrobex.android.ui.fragments

import android.content.Intent
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder

/**
 * Extracted from FoodJournalFragment.onViewCreated: newsFeedBtn click handler logic.
 * Uses EntityInstanceHolder and the member id of the current user to build the intent for the next screen.
 */
internal suspend fun FoodJournalFragment.newsFeedIntentOnViewCreated() {
    val userAccount = EntityInstanceHolder.getInstance()
    // current user has no loggedIn account
    if (userAccount == null || userAccount.isDefault()) {
        // Without a logged-in account, a bare Intent with no extras is used.
        goToScreen(Intent())
    } else {
        goToNewsFeedEmbeddedPage(
            Intent().putExtra("others_news_feed_current_user_profile", true)
                .putExtra(
                    "others_news_feed_member_id",
                    dsManager.getMemberId(requireContext()).toString()
                )
        )
    }
}
