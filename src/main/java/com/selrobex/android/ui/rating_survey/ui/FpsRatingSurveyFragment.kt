/*
 * Supplies the FPS survey's screen info and type to the shared survey fragment, and reads its
 * trigger point from the fragment arguments through TriggerPoints.
 */
package com.selrobex.android.ui.rating_survey.ui

import android.os.Bundle
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.ui.rating_survey.domain.RatingSurveyType
import triggerpoint.TriggerPoints

class FpsRatingSurveyFragment : RatingSurveyFragment(
    screenInfo = FeatureNavigator.fpsSurvey(),
    surveyType = RatingSurveyType.FPS,
) {
    override fun getTriggerPoint(arguments: Bundle) = TriggerPoints.fromArguments(arguments)
}
