/*
 * Fills a single collection's page with its title, its intro and its lessons, which go to an
 * adapter supplied from outside.
 */
package learning_centre

import android.content.Context
import app.learning.items.BaseLessonItem
import app.lessons.LessonListAdapter
import app.ui.binding.RecyclerScreenBinding
import com.selrobex.android.ui.learning_centre.viewmodel.ExploreTabOneSpecificCollectionPageViewModel
import renderer.ViewStateRenderer

class ExploreTabOneBinder(
    private val binding: RecyclerScreenBinding,
    private val context: Context,
    private val lessonAdapter: LessonListAdapter,
) : ViewStateRenderer {

    fun render(viewState: ExploreTabOneSpecificCollectionPageViewModel.ViewState) {
        // Only BaseLessonItem entries are kept, and entries of any other type in lessonsList are
        // dropped before submitting.
        lessonAdapter.submitList(viewState.lessonsList.filterIsInstance<BaseLessonItem>())
        binding.textView1.text = viewState.collectionIntro
        binding.textView.text = viewState.collectionTitle
    }
}
