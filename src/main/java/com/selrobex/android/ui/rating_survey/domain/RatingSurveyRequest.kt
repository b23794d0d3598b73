package com.selrobex.android.ui.rating_survey.domain

import com.selrobex.android.cores.core_network.dto.SurveyUserData

/** Inputs one rating-survey submission needs. */
data class RatingSurveyRequest(
    val surveyType: RatingSurveyType,
    val ratingIndex: Int,
    val reason: String,
    val triggerPoint: String,
    val userData: SurveyUserData?,
)
