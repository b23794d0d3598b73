/*
 * A suspend wrapper that only forwards to the fragment's goToMyJournalPageFor.
 */
package com.selrobex.android.features.feature_community.ui.fragments

internal class NewsFeedGoToJournalCoroutine(private val fragment: NewsFeedFragment) {
    suspend fun execute() {
        fragment.goToMyJournalPageFor()
    }
}
