/*
 * Pushes a survey view state onto an edit-form binding: bind picks the title and hint by survey
 * type, copies selection and visibility flags onto the thumb containers, labels and icons, toggles
 * submit, and passes the feedback text with its watcher to the input. Keyboard options are set
 * once at construction. After that, bind runs for each new state, and the renderer keeps no state
 * beyond its two constructor values.
 */
package app.assistant.survey

import android.text.InputType
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo

import androidx.core.view.isVisible

import com.selrobex.android.R.string as StringIds

import app.ui.binding.EditFormBinding2

import com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModel
import com.selrobex.android.dialogs.assistant_survey.viewmodel.SurveyType

import textfield.bind

class AssistantSurveyRenderer(
    private val feedbackTextWatcher: TextWatcher,
    private val binding: EditFormBinding2
) {

    private val feedbackEditText get() = binding.inputField
    private val submitButton get() = binding.actionButton
    private val titleView get() = binding.titleView
    /**
     * Icons three and four are the thumb-up filled and outline pair, and icons one and two are the
     * thumb-down pair; each icon's visibility comes from its own flag, so the state alone decides
     * which of a pair shows.
     */
    private val thumbUpFilled get() = binding.iconThreeView
    private val thumbUpOutline get() = binding.iconFourView
    private val thumbUpContainer get() = binding.footerLayout
    private val thumbDownFilled get() = binding.iconOneView
    private val thumbDownOutline get() = binding.iconTwoView
    private val thumbDownContainer get() = binding.bottomLayout
    private val assistantGoodText get() = binding.valueView
    private val assistantBadText get() = binding.subtitleView

    init {
        feedbackEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        feedbackEditText.setRawInputType(InputType.TYPE_CLASS_TEXT)
    }

    fun bind(viewState: AssistantSurveyViewModel.ViewState) {
        // Any survey type other than SMART_ASSISTANT, not just a food one, gets the food survey
        // title and hint.
        when (viewState.surveyType) {
            SurveyType.SMART_ASSISTANT -> {
                feedbackEditText.setHint(StringIds.smartAssistantHint)
                titleView.setText(StringIds.smartAssistantTitle)
            }

            else -> {
                titleView.setText(StringIds.foodSurveyTitle)
                feedbackEditText.setHint(StringIds.foodSurveyHint)
            }
        }

        thumbUpContainer.isSelected = viewState.isThumbUpSelected
        thumbDownContainer.isSelected = viewState.isThumbDownSelected

        assistantGoodText.isSelected = viewState.isGoodTextSelected
        assistantBadText.isSelected = viewState.isBadTextSelected

        thumbUpFilled.isVisible = viewState.isThumbUpFilledVisible
        thumbDownFilled.isVisible = viewState.isThumbDownFilledVisible
        thumbUpOutline.isVisible = viewState.isThumbUpOutlineVisible
        thumbDownOutline.isVisible = viewState.isThumbDownOutlineVisible

        submitButton.isEnabled = viewState.isSubmitButtonEnabled
        feedbackEditText.bind(
            textWatcher = feedbackTextWatcher,
            value = viewState.feedbackText
        )
    }
}
