/*
 * Flattens a RatingSurveyPayloadInputs into a SuperhumanSurveyDTO. The rating index becomes the
 * single option answer under ordinal "0". The user, subscription and app facts, plus the free-text
 * reason, become text answers keyed by fixed ordinal strings. The survey type supplies the
 * identifier and decides whether the trigger-point text is added.
 */
package com.selrobex.android.ui.rating_survey.domain

import com.selrobex.android.cores.core_network.dto.ResponseOptionDTO
import com.selrobex.android.cores.core_network.dto.ResponseTextDTO
import com.selrobex.android.cores.core_network.dto.SuperhumanSurveyDTO

/**
 * Builds the rating-survey wire shape (shared by NPS and FPS). The `-10` trigger point block is
 * present only for [RatingSurveyType.FPS], omitted for NPS.
 */
object RatingSurveyDtoMapper {

    fun toSurveyDto(inputs: RatingSurveyPayloadInputs): SuperhumanSurveyDTO {
        // Null gender, birth year and member start date are passed through as null text, not
        // dropped. The list is mutable so the FPS entry can be appended after it.
        val responseTexts = mutableListOf(
            ResponseTextDTO(ordinal = "-9", text = inputs.purchaseDateText),
            ResponseTextDTO(ordinal = "-8", text = inputs.isPremium.toString()),
            ResponseTextDTO(ordinal = "-7", text = inputs.startWeightText),
            ResponseTextDTO(ordinal = "-6", text = inputs.genderText),
            ResponseTextDTO(ordinal = "-5", text = inputs.birthYearText),
            ResponseTextDTO(ordinal = "-4", text = inputs.goalWeightText),
            ResponseTextDTO(ordinal = "-3", text = inputs.memberStartDateText),
            ResponseTextDTO(ordinal = "-2", text = "Android"),
            ResponseTextDTO(ordinal = "-1", text = inputs.appVersion),
            ResponseTextDTO(ordinal = "1", text = inputs.reason),
        )
        // For NPS, triggerPoint is never read, so any value passed is discarded.
        if (inputs.surveyType == RatingSurveyType.FPS) {
            responseTexts += ResponseTextDTO(ordinal = "-10", text = inputs.triggerPoint)
        }
        return SuperhumanSurveyDTO(
            identifier = inputs.surveyType.identifier,
            responsesOptions = mutableListOf(
                ResponseOptionDTO(
                    ordinal = "0",
                    options = listOf(inputs.ratingIndex),
                ),
            ),
            responsesText = responseTexts,
        )
    }
}
