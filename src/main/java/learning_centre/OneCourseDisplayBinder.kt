/*
 * Renders one course's detail page: its title, intro, duration, author, saved icon, image and
 * lesson list. The adapter is supplied from outside and attached once at construction with a
 * vertical linear layout. After that, each render only submits the new lessons list to it. The
 * image is loaded with Glide.
 */
package learning_centre

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.lessons.LessonListAdapter
import app.ui.binding.RecyclerListBinding
import com.bumptech.glide.Glide
import com.selrobex.android.ui.DisplayUtils
import com.selrobex.android.ui.learning_centre.ui.fragment.OneCourseDisplayPageFragment
import com.selrobex.android.ui.learning_centre.viewmodel.OneCourseDisplayPageViewModel
import renderer.ViewStateRenderer
import com.selrobex.android.R.drawable as Drawables

class OneCourseDisplayBinder(
    private val binding: RecyclerListBinding,
    private val context: Context,
    private val fragment: OneCourseDisplayPageFragment,
    private val adapter: LessonListAdapter
) : ViewStateRenderer {

    /**
     * The adapter is attached here rather than in render, so render never needs to replace it.
     */
    init {
        binding.itemList.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        binding.itemList.setAdapter(adapter)
    }

    fun render(viewState: OneCourseDisplayPageViewModel.ViewState) {
        binding.statusText.text = viewState.courseTitle
        binding.dateText.text = viewState.courseIntro
        binding.valueText.text = viewState.courseDuration
        binding.typeText.text = viewState.courseAuthor
        binding.avatarImage.apply {
            // The saved flag picks between the saved and unsaved drawables.
            if (viewState.isCourseSaved) {
                setImageResource(Drawables.savedIcon)
            } else {
                setImageResource(Drawables.unsavedIcon)
            }
        }
        // Glide loads asynchronously, so the image may appear after render has returned.
        Glide.with(context).load(viewState.courseImage).into(binding.arrowImage)

        // The adapter is already set by init, so this guard counts decorations instead of checking
        // for an adapter. That keeps the decoration to one.
        if (binding.itemList.getItemDecorationCount() == 0) {
            binding.itemList.addItemDecoration(
                object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // Pulls the first lesson up 16dp.
                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.top =
                                DisplayUtils.dpToPx(context, -16f)
                        }
                    }
                }
            )
        }
        (binding.itemList?.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        // The same adapter instance receives every new lessons list.
        adapter.submitList(viewState.lessonsList)
    }
}
