package com.selrobex.android.ui.rating_survey.domain

/** Drives the survey identifier and payload shape. */
enum class RatingSurveyType(val identifier: String) {
    /**
     * Sent verbatim as the DTO's surveyId.
     */
    NPS("nps-survey-2026-11"),
    FPS("fps-survey-2026"),
}
