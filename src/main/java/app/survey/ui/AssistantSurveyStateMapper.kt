package app.survey.ui

import android.content.Context
import com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModel

class AssistantSurveyStateMapper(
    private val appContext: Context
) {
    /**
     * Submit is enabled only for POSITIVE or NEGATIVE feedback. With NONE, both outline thumbs
     * show and no thumb or text is selected. A null feedbackText becomes an empty string.
     */
    fun mapState(state: AssistantSurveyViewModel.State): AssistantSurveyViewModel.ViewState {
        val isPositive = (state.providedFeedback == AssistantSurveyViewModel.State.ProvidedFeedback.POSITIVE)
        val isNegative = (state.providedFeedback == AssistantSurveyViewModel.State.ProvidedFeedback.NEGATIVE)
        val isNoFeedback = (state.providedFeedback == AssistantSurveyViewModel.State.ProvidedFeedback.NONE)
        val hasFeedback = (isPositive || isNegative)
        
        return AssistantSurveyViewModel.ViewState(
            isThumbUpSelected = isPositive,
            isThumbDownSelected = isNegative,
            isThumbUpFilledVisible = isPositive,
            isThumbDownFilledVisible = isNegative,
            isThumbUpOutlineVisible = (isNegative || isNoFeedback),
            isThumbDownOutlineVisible = (isPositive || isNoFeedback),
            isGoodTextSelected = isPositive,
            isBadTextSelected = isNegative,
            isSubmitButtonEnabled = hasFeedback,
            feedbackText = state.feedbackText ?: "",
            surveyType = state.surveyType
        )
    }
}
