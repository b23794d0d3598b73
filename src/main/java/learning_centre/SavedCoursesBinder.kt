/*
 * Renders the saved courses screen: a vertical list of CourseItemAdapter cards, an empty-state
 * panel, and a footnote and caption taken from string resources. Each render installs a new layout
 * manager and a new adapter built from a copy of the state's list. Course clicks go to the
 * fragment.
 */
package learning_centre

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lessons.CourseItemAdapter
import app.ui.binding.RecyclerCardBinding
import com.selrobex.android.ui.DisplayUtils
import com.selrobex.android.ui.learning_centre.ui.fragment.SavedCoursesFragment
import com.selrobex.android.ui.learning_centre.viewmodel.SavedCoursesViewModel
import com.selrobex.android.R.string as Strings

class SavedCoursesBinder(
    private val binding: RecyclerCardBinding,
    private val context: Context,
    private val fragment: SavedCoursesFragment
) {
    fun render(viewState: SavedCoursesViewModel.ViewState) {
        binding.list.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        // The adapter is null only before the first render, so the decoration is added just once.
        if (binding.list.getAdapter() == null) {
            binding.list.addItemDecoration(
                object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        val itemCount =
                            parent.getAdapter()?.getItemCount() ?: 0
                        // Each card is inset 16dp on the left and right and gets 24dp below it.
                        outRect.left = DisplayUtils.dpToPx(context, 16f)
                        outRect.right = DisplayUtils.dpToPx(context, 16f)
                        outRect.bottom = DisplayUtils.dpToPx(context, 24f)
                    }
                }
            )
        }
        val list = viewState.courseList
        binding.list.setAdapter(
            CourseItemAdapter(
                list.toMutableList()
            ).apply {
                onCourseItemClickListener = fragment
            }
        )
        // Example: with zero saved courses the list is empty, so the panel is shown. With one or
        // more courses the panel is hidden.
        binding.panel.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        // Both texts are fixed resources, but they are set again on every render.
        binding.footnote.text = context.getString(Strings.savedCoursesFootnote)
        binding.caption.text = context.getString(Strings.savedCoursesCaption)
    }
}
