/*
 * Supplies the NPS survey's screen info and type to the shared survey fragment and keeps the base
 * trigger-point default.
 */
package com.selrobex.android.ui.rating_survey.ui

import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.ui.rating_survey.domain.RatingSurveyType

class NpsRatingSurveyFragment : RatingSurveyFragment(
    screenInfo = FeatureNavigator.npsSurvey(),
    surveyType = RatingSurveyType.NPS,
)
