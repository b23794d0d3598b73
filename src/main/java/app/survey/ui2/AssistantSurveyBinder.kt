/*
 * Wires the assistant survey form's views to AssistantSurveyViewModel. Five click listeners and a
 * feedback text watcher are attached at construction, and only the view model is kept afterwards.
 */
package app.survey.ui2

import android.text.TextWatcher
import android.view.View
import com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModel
import app.ui.binding.EditFormBinding2

class AssistantSurveyBinder(
    binding: EditFormBinding2,
    feedbackTextWatcher: TextWatcher,
    private val viewModel: AssistantSurveyViewModel
) {
    init {
        binding.footerLayout.setOnClickListener(::onSubmitClick)
        binding.bottomLayout.setOnClickListener(::onSkipClick)

        binding.labelView.setOnClickListener(::onBackClick)
        binding.actionButton.setOnClickListener(::onNextClick)

        binding.iconView.setOnClickListener(::onFinishClick)
        binding.inputField.addTextChangedListener(feedbackTextWatcher)
    }

    /**
     * The handler names differ from the calls they make: footerLayout triggers thumb-up,
     * bottomLayout thumb-down, labelView cancel, actionButton submit and iconView close.
     */
    private fun onSubmitClick(view: View) {
        viewModel.onThumbUpClicked()
    }

    private fun onSkipClick(view: View) {
        viewModel.onThumbDownClicked()
    }

    private fun onBackClick(view: View) {
        viewModel.onCancelClicked()
    }

    private fun onNextClick(view: View) {
        viewModel.onSubmitClicked()
    }

    private fun onFinishClick(view: View) {
        viewModel.onCloseClicked()
    }
}
