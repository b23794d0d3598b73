/*
 * Routes two taps to the view model. The action button goes through onCompleteClick to
 * onNextBtnClicked, and the header text goes through onRetryClick to onBackClicked.
 */
package learning_centre

import android.view.View
import app.ui.binding.ProgressPanelBinding
import com.selrobex.android.ui.learning_centre.viewmodel.LessonOrCourseCompletePageViewModel

class LessonOrCourseCompletePageController(
    binding: ProgressPanelBinding,
    private val viewModel: LessonOrCourseCompletePageViewModel
) {
    init {
        binding.actionButton.setOnClickListener { this.onCompleteClick(it) }
        binding.headerText.setOnClickListener { this.onRetryClick(it) }
    }

    private fun onRetryClick(t: View) {
        viewModel.onBackClicked()
    }

    private fun onCompleteClick(v: View) {
        viewModel.onNextBtnClicked()
    }
}
