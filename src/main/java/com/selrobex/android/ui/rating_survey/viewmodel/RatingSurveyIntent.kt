/*
 * User actions sent to the survey view model: choosing a score, advancing, editing the reason,
 * submitting and closing.
 */
package com.selrobex.android.ui.rating_survey.viewmodel

internal sealed interface RatingSurveyIntent {
    data class Select(
        val index: Int,
    ) : RatingSurveyIntent

    data object Next : RatingSurveyIntent

    data class ReasonChanged(
        val reason: String,
    ) : RatingSurveyIntent

    data object Submit : RatingSurveyIntent

    data object Close : RatingSurveyIntent
}
