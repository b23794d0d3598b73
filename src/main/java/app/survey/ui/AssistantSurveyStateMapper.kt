package app.survey.ui

import android.content.Context
import com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModel

class AssistantSurveyStateMapper(
    private val appContext: Context
) {
    /**
     * Submit is enabled only for POSITIVE or NEGATIVE feedback. With NONE, the submit and request
     * views both show and no rate icon is selected. A null feedbackText becomes an empty string.
     */
    fun mapState(state: AssistantSurveyViewModel.State): AssistantSurveyViewModel.ViewState {
        val isPositive = (state.providedFeedback == AssistantSurveyViewModel.State.ProvidedFeedback.POSITIVE)
        val isNegative = (state.providedFeedback == AssistantSurveyViewModel.State.ProvidedFeedback.NEGATIVE)
        val isNoFeedback = (state.providedFeedback == AssistantSurveyViewModel.State.ProvidedFeedback.NONE)
        val hasFeedback = (isPositive || isNegative)
        
        return AssistantSurveyViewModel.ViewState(
            isDisplayingPositiveFeedbackView = isPositive,
            isDisplayingNegativeFeedbackView = isNegative,
            isDisplayingSurveyView = isPositive,
            isDisplayingFeedbackDescriptionView = isNegative,
            isDisplayingFeedbackSubmitView = (isNegative || isNoFeedback),
            isDisplayingFeedbackRequestView = (isPositive || isNoFeedback),
            isUserRateIconSelected = isPositive,
            isFeedbackRateIconSelected = isNegative,
            isSubmitButtonEnabled = hasFeedback,
            feedbackText = state.feedbackText ?: "",
            surveyType = state.surveyType
        )
    }
}
