/*
 * Survey screens in order: score, then reason, then the end.
 */
package com.selrobex.android.ui.rating_survey.viewmodel

internal enum class RatingSurveyStep {
    RATING,
    REASON,
    SURVEY_END,
}
