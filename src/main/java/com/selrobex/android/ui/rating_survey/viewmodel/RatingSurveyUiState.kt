/*
 * Immutable snapshot of the survey screen, whose derived flags decide when the user may advance or
 * submit.
 */
package com.selrobex.android.ui.rating_survey.viewmodel

import com.selrobex.android.ui.rating_survey.domain.RatingSurveyType

internal data class RatingSurveyUiState(
    val surveyType: RatingSurveyType,
    val step: RatingSurveyStep,
    val selectedIndex: Int?,
    val reason: String,
    val isSubmitting: Boolean,
) {
    /**
     * On RATING, any chosen score allows advancing. On REASON, only an NPS survey with a non-blank
     * reason may advance. Nothing advances while a submission is running.
     */
    val canProceed: Boolean
        get() = when {
            isSubmitting -> false
            step == RatingSurveyStep.RATING -> selectedIndex != null

            step == RatingSurveyStep.REASON ->
                surveyType == RatingSurveyType.NPS && reason.isNotBlank()

            else -> false
        }

    /**
     * Needs a score and a non-blank reason. An FPS survey submits from REASON, while other types
     * submit only from SURVEY_END.
     */
    val canSubmit: Boolean
        get() = !isSubmitting && selectedIndex != null && reason.isNotBlank() &&
                step == nextStepFor()

    // The step on which the survey can be submitted.
    private fun nextStepFor(): RatingSurveyStep =
        if (surveyType == RatingSurveyType.FPS) RatingSurveyStep.REASON else RatingSurveyStep.SURVEY_END
}
