/*
 * Lists the events the feedback form sends as UiEvent values: new feedback text, a new score for
 * any of four rating questions, and the submit and cancel clicks, which carry no data.
 */
package com.selrobex.android.ui.feedback_form.ui

import events.UiEvent

sealed class FeedbackFormUpdate: UiEvent {
    data class FeedbackInputUpdate(
        val feedback: String
    ): FeedbackFormUpdate()

    data class EasyToUseScoreUpdate(
        val score: Float,
    ) : FeedbackFormUpdate()

    data class HasAllTheFeaturesScoreUpdate(
        val score: Float,
    ) : FeedbackFormUpdate()

    data class FastAndReliableScoreUpdate(
        val score: Float,
    ) : FeedbackFormUpdate()

    data class AchieveMyGoalScoreUpdate(
        val score: Float,
    ) : FeedbackFormUpdate()

    data object SubmitButtonClicked : FeedbackFormUpdate()

    data object CancelButtonClicked: FeedbackFormUpdate()
}
