/*
 * Shows featured courses as a vertical list. The first render installs a linear layout manager, a
 * top-offset decoration and a CourseAdapter with the fragment as click listener, and it turns off
 * change animations. Later renders only hand the new list to the existing adapter through
 * setItems.
 */
package learning_centre

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.lessons.CourseAdapter
import app.ui.binding.ListItemBinding
import com.selrobex.android.ui.DisplayUtils
import com.selrobex.android.ui.learning_centre.ui.fragment.FeaturedCoursesPageFragment
import com.selrobex.android.ui.learning_centre.viewmodel.FeaturedCoursesPageViewModel
import renderer.ViewStateRenderer

class FeaturedCoursesBinder(
    private val binding: ListItemBinding,
    private val context: Context,
    private val fragment: FeaturedCoursesPageFragment
) : ViewStateRenderer {

    /**
     * A one-column vertical StaggeredGridLayoutManager is set at construction. The first render
     * replaces it with a LinearLayoutManager.
     */
    init {
        binding.itemsList.setLayoutManager(StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL))
    }

    fun render(viewState: FeaturedCoursesPageViewModel.ViewState) {
        // A null adapter marks the first render. Afterwards the else branch updates the adapter
        // only if it is a CourseAdapter, and otherwise nothing changes.
        if (binding.itemsList.getAdapter() == null) {
            binding.itemsList?.setLayoutManager(LinearLayoutManager(context))
            binding.itemsList.addItemDecoration(
                object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // Only the first course is pulled up 16dp, so it overlaps the space above
                        // the list.
                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.top =
                                DisplayUtils.dpToPx(context, -16f)
                        }
                    }
                }
            )
            val courseAdapter = CourseAdapter(
                viewState.featuredCoursesList.toMutableList(),
                true
            ).apply { onCourseItemClickListener = fragment }
            binding.itemsList?.setAdapter(courseAdapter)
            (binding.itemsList.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        } else {
            (binding.itemsList.getAdapter() as? CourseAdapter)?.setItems(
                viewState.featuredCoursesList.toMutableList()
            )
        }
    }
}
