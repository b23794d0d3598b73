package learning_centre

import android.view.View
import app.ui.binding.RecyclerListBinding
import com.selrobex.android.ui.learning_centre.viewmodel.OneCourseDisplayPageViewModel

/**
 * A controller class, responsible for keeping the OneCourseDisplayPageViewModel's exposed methods matched with
 * UI elements and their interaction.
 */
class OneCourseDisplayPageController(
    binding: RecyclerListBinding,
    private val viewModel: OneCourseDisplayPageViewModel
) {
    init {
        // Tapping the avatar image calls onCourseBookmarkClicked; this is the only listener set up
        // here.
        binding.avatarImage.setOnClickListener { this.onStartClick(it) }
    }

    private fun onStartClick(t: View) {
        viewModel.onCourseBookmarkClicked()
    }
}
