package learning_centre

import android.content.Context
import android.view.View
import app.lessons.LessonAdapter
import app.ui.binding.RecyclerCardBinding
import com.selrobex.android.ui.learning_centre.viewmodel.SavedLessonsViewModel
import viewstate.ViewStateRenderer

/**
 * Shows the saved lessons: the fragment attaches the adapter to the list, and each new state
 * hands it the sorted lessons; the panel shows only while no lesson is saved.
 */
class SavedLessonsRenderer(
    private val binding: RecyclerCardBinding,
    private val context: Context,
    private val adapter: LessonAdapter
) : ViewStateRenderer<SavedLessonsViewModel.ViewState> {

    override fun bind(viewState: SavedLessonsViewModel.ViewState) {
        adapter.submitList(viewState.lessonList)
        binding.panel.visibility = if (viewState.lessonList.isEmpty()) View.VISIBLE else View.GONE
    }
}
