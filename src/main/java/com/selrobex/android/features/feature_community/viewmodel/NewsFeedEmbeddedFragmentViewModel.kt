/*
 * Restores navigation arguments into its properties, then loads data in viewModelScope and
 * publishes the result to dataResult. The order matters because prepareData depends on
 * currentUserProfile and memberId. For the user's own profile opened with member id "0",
 * prepareData loads the default feed with the stored filter index, saves the returned user id to
 * the data store and replaces memberId with it.
 */
package com.selrobex.android.features.feature_community.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch

/**
 * Holds state for the embedded news-feed screen. The navigation values are read once from
 * [SavedStateHandle] on construction.
 */
class NewsFeedEmbeddedFragmentViewModel(
    appCtx: Context,
    private val savedStateHandle: SavedStateHandle,
    private val dsManager: SuspendDataStore
) : AbstractViewModel(appCtx as Application) {

    var memberId: String? = null
        private set
    var memberImageName: String? = null
    var journalEntry: String? = null
        private set
    var supporterList: String? = null
        private set
    var currentUserProfile: Boolean = false
        private set
    var commentAnchor: Boolean = false
        private set
    var forceRefresh: Boolean = false
    var focusedCommentId: String? = null
    var functionalLevel: Int = 2
        private set

    init {
        loadSavedState()
        viewModelScope.launch {
            dataResult.value = loadData(getApplication())
        }
    }

    private fun loadSavedState() {
        memberId = savedStateHandle["others_news_feed_member_id"]
        memberImageName = savedStateHandle["others_news_feed_member_image_name"]
        journalEntry = savedStateHandle["others_news_feed_journal_entry"]
        supporterList = savedStateHandle["others_news_feed_supporter_list"]
        // Absent keys fall back to false for the flags and to 2 for functionalLevel; absent string
        // keys leave null.
        currentUserProfile = savedStateHandle["others_news_feed_current_user_profile"] ?: false
        commentAnchor = savedStateHandle["others_news_feed_comment_anchor"] ?: false
        functionalLevel = savedStateHandle["others_news_feed_functional_level"] ?: 2
    }

    override suspend fun prepareData(context: Context) {
        val customOrdinal = dsManager.getCommunityLastFilterIndex(context)
        // The filter index is read before these checks, so it is fetched even when the method
        // returns early.
        if (!currentUserProfile) return
        // Only the own profile with member id "0" loads the default feed and stores its member id.
        if (memberId?.toLong() != 0L) return

        // Reached only when memberId parses to 0; a null memberId returns above, and a non-numeric
        // one makes toLong throw NumberFormatException.
        val entity = NewsFeedItems.populateForDefault(
            context = context,
            sc = customOrdinal,
            forceRefreshServer = false
        )
        dsManager.setNewsFeedCurrentUserId(context, entity.userId)
        // Afterwards memberId holds the real id, for example "123", so a later call returns at the
        // "0" check.
        memberId = entity.userId.toString()
    }
}
