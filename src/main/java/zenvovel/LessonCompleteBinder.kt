package zenvovel

import android.content.Context
import android.view.View
import app.ui.binding.ProgressPanelBinding
import com.selrobex.android.ui.learning_centre.viewmodel.LessonOrCourseCompletePageViewModel
import render.ViewStateRenderer

class LessonCompleteBinder(
    private val binding: ProgressPanelBinding,
    private val context: Context
): ViewStateRenderer {
    /**
     * Every field is overwritten on each render, so a new state fully replaces the previous one.
     * ProgressBar.setProgress clamps values outside 0..max.
     */
    fun render(viewState: LessonOrCourseCompletePageViewModel.ViewState) {
        binding.secondText.text = viewState.getTitle
        binding.firstText.text = viewState.getSubtitle
        binding.progressBar.setProgress(viewState.getProgressPercentage)
        binding.iconImage.setImageResource(viewState.getImageRes)
        binding.backToCourseBtn.visibility = if (viewState.isBackToCourseButtonVisible) View.VISIBLE else View.GONE
        binding.actionButton.text = viewState.getNextButtonText
        binding.statusText.text = viewState.getLessonProgressHint
    }
}
