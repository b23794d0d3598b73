/*
 * Copies a lesson or course completion state onto the progress panel: texts, progress bar, icon,
 * header visibility and button label.
 */
package learning_centre

import android.content.Context
import android.view.View
import app.ui.binding.ProgressPanelBinding
import com.selrobex.android.ui.learning_centre.viewmodel.LessonOrCourseCompletePageViewModel
import renderer.ViewStateRenderer

class LessonCompleteBinder(
    private val binding: ProgressPanelBinding,
    private val context: Context
): ViewStateRenderer {
    fun render(viewState: LessonOrCourseCompletePageViewModel.ViewState) {
        binding.secondText.text = viewState.title
        binding.firstText.text = viewState.subtitle
        // ProgressBar clamps values outside its min to max range.
        binding.progressBar.setProgress(viewState.progressPercentage)
        binding.iconImage.setImageResource(viewState.imageRes)
        // The header shows only while the back-to-course button flag is set.
        binding.headerText.visibility = if (viewState.isBackToCourseButtonVisible) View.VISIBLE else View.GONE
        binding.actionButton.text = viewState.nextButtonText
        binding.statusText.text = viewState.lessonProgressHint
    }
}
