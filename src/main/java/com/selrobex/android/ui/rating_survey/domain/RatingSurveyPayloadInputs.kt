package com.selrobex.android.ui.rating_survey.domain

/** Everything needed to build the survey wire DTO. */
data class RatingSurveyPayloadInputs(
    val surveyType: RatingSurveyType,
    val ratingIndex: Int,
    val reason: String,
    val purchaseDateText: String,
    val isPremium: Boolean,
    val startWeightText: String,
    val goalWeightText: String,
    val genderText: String?,
    val birthYearText: String?,
    val memberStartDateText: String?,
    val appVersion: String,
    /** FPS trigger point; ignored for NPS. */
    val triggerPoint: String,
)
