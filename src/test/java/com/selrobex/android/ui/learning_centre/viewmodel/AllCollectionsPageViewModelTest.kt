/*
 * Checks that the collections page's view model publishes collections sorted by title, whatever
 * their input order or ids.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import android.app.Application
import android.os.Looper
import app.learning.items.CollectionItem
import navigation.AllCollectionsPageRouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AllCollectionsPageViewModelTest {

    @Test
    fun collectionsAreShownInTitleOrder() {
        val viewModel = AllCollectionsPageViewModel(RuntimeEnvironment.getApplication(), AllCollectionsPageRouter())
        val shown = mutableListOf<List<String>>()
        // Each emitted state's titles are recorded and only the last is checked, so earlier
        // emissions do not affect the result.
        viewModel.viewState.observeForever { state -> shown += state.collectionsList.map { it.title } }

        viewModel.updateCollections(
            listOf(CollectionItem("Sleep", "", 2L), CollectionItem("Habits", "", 1L), CollectionItem("Mindset", "", 3L))
        )
        shadowOf(Looper.getMainLooper()).idle()

        // The input is Sleep, Habits, Mindset with ids 2, 1, 3, and sorting by id would give
        // Habits, Sleep, Mindset, so only title order gives this list.
        assertEquals(listOf("Habits", "Mindset", "Sleep"), shown.last())
    }
}
