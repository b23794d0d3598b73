/*
 * Renders the main explore page in three parts: the banner, a horizontal row of featured courses
 * in secondListView, and a horizontal row of collections in firstListView. Each render installs
 * new layout managers and new adapters built from the state. Clicks in both rows go to the
 * fragment.
 */
package learning_centre

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.lessons.CourseAdapter
import app.lessons.ItemCardAdapter
import app.ui.binding.LearningCentreBinding
import com.selrobex.android.ui.DisplayUtils
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreMainPageFragment
import com.selrobex.android.ui.learning_centre.viewmodel.ExploreMainPageViewModel
import renderer.ViewStateRenderer

class ExploreMainBinder(
    private val binding: LearningCentreBinding,
    private val context: Context,
    private val fragment: ExploreMainPageFragment
) : ViewStateRenderer {

    fun render(viewState: ExploreMainPageViewModel.ViewState) {
        binding.apply {
            // The banner texts are still set when it is hidden, so they are ready if a later state
            // shows it.
            bannerView.visibility = if (viewState.isBannerVisible) View.VISIBLE else View.GONE
            bannerView.setBannerBodyText(viewState.bannerBody)
            bannerView.setBannerTitleText(viewState.bannerTitle)

            // Change animations are switched off so that an updated course card redraws in place
            // instead of cross-fading.
            secondListView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
            (secondListView.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
            // toMutableList gives the adapter its own copy rather than the state's list.
            val courseAdapter = CourseAdapter(
                viewState.featuredCoursesList.toMutableList(),
                false
            ).apply { onCourseItemClickListener = fragment }

            // setAdapter below makes the adapter non-null, so SpacingDecoration is added only on
            // the first render.
            if (secondListView.getAdapter() == null) {
                secondListView.addItemDecoration(
                    SpacingDecoration()
                )
            }
            secondListView.setAdapter(courseAdapter)

            firstListView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
            firstListView.setAdapter(
                ItemCardAdapter(
                    viewState.collectionsList,
                    false
                ).apply { onItemClickListener = fragment }
            )
        }

    }

    /**
     * Gives every course card 24dp above and below, plus a 16dp gap to its right, except on the
     * last card.
     */
    private class SpacingDecoration() :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val itemCount =
                parent.getAdapter()?.getItemCount() ?: 0
            outRect.top = DisplayUtils.dpToPx(view.context, 24f)
            outRect.bottom = DisplayUtils.dpToPx(view.context, 24f)
            // With 5 courses, positions 0 to 3 get the 16dp right gap and position 4 gets none.
            // That leaves no trailing space after the row.
            if (parent.getChildAdapterPosition(view) != itemCount - 1) {
                outRect.right = DisplayUtils.dpToPx(view.context, 16f)
            }
        }

    }
}
