/*
 * Builds the view state for one collection page, passing the State's collection title and intro
 * through as they are.
 */
package mappers

import android.content.Context

import app.learning.items.TheoryLessonItem

import com.selrobex.android.ui.learning_centre.viewmodel.ExploreTabOneSpecificCollectionPageViewModel

class ExploreTabOneSpecificCollectionMapper(private val context: Context) {
    /**
     * filterIsInstance keeps only the TheoryLessonItem entries, in their original order, and drops
     * every other item type from the list.
     */
    fun toViewState(state: ExploreTabOneSpecificCollectionPageViewModel.State): ExploreTabOneSpecificCollectionPageViewModel.ViewState = ExploreTabOneSpecificCollectionPageViewModel.ViewState(state.lessonsList.filterIsInstance<TheoryLessonItem>(), state.collectionTitle, state.collectionIntro)
}
