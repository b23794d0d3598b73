/*
 * Checks that RatingSurveyDtoMapper builds the survey DTO from the same inputs for both survey
 * types. The identifier follows the type, the rating index becomes the single options entry and
 * the reason sits at ordinal 1. Only FPS appends the trigger point, at ordinal -10, so NPS has
 * exactly one text entry fewer.
 */
package com.selrobex.android.ui.rating_survey.domain

import org.junit.Assert.assertEquals
import org.junit.Test

class RatingSurveyDtoMapperTest {

    /**
     * Shared inputs; only surveyType changes between the two cases, so any difference in the DTOs
     * comes from the type.
     */
    private fun inputs(type: RatingSurveyType) = RatingSurveyPayloadInputs(
        surveyType = type, ratingIndex = 7, reason = "quick to log", purchaseDateText = "",
        isPremium = false, startWeightText = "80.00", goalWeightText = "70.00", genderText = "female",
        birthYearText = null, memberStartDateText = null, appVersion = "1.0", triggerPoint = "free14days",
    )

    @Test
    fun fpsSurveyEndsWithTheTriggerPointAndNpsLeavesItOut() {
        val fps = RatingSurveyDtoMapper.toSurveyDto(inputs(RatingSurveyType.FPS))
        assertEquals(RatingSurveyType.FPS.identifier, fps.identifier)
        assertEquals(listOf(7), fps.responsesOptions.single().options)
        // last() checks that the trigger comes after every other text entry, not just that it is
        // present.
        assertEquals("-10" to "free14days", fps.responsesText.last().let { it.ordinal to it.text })
        assertEquals("quick to log", fps.responsesText.single { it.ordinal == "1" }.text)

        val nps = RatingSurveyDtoMapper.toSurveyDto(inputs(RatingSurveyType.NPS))
        assertEquals(RatingSurveyType.NPS.identifier, nps.identifier)
        assertEquals(fps.responsesText.size - 1, nps.responsesText.size)
        assertEquals(0, nps.responsesText.count { it.ordinal == "-10" })
    }
}
