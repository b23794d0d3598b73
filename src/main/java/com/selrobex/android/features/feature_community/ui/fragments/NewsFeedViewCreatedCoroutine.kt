/*
 * A suspend wrapper whose only step is the fragment's goToMyJournalPage.
 */
package com.selrobex.android.features.feature_community.ui.fragments

internal class NewsFeedViewCreatedCoroutine(private val fragment: NewsFeedFragment) {
    suspend fun execute() {
        fragment.goToMyJournalPage()
    }
}
