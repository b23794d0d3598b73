package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.EatenFoodReference
import com.selrobex.android.cores.core_network.dto.FoodRecognitionRequestDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import foodlog.FoodEntryMapper

/**
 * Implementation for food image recognition that wraps CommunicationHelper.
 */
class RecognizeFoodImageGatewayImpl(
    private val appContext: Context,
    private val foodRecognitionService: FoodEntryMapper,
) {
    /**
     * Recognize food from an image URL.
     * @param imageUrl The URL of the image to analyze
     * @param region Optional region for nutrition information
     * @param language Optional language for results
     * @param includeFoodData Whether to include food database matches
     * @param eatenFoods Optional list of foods already eaten (for context)
     * @param isSmartAssistantScan Whether this is from smart assistant
     * @return the mapped recognition result
     */
    suspend fun recognizeFoodFromImage(
        imageUrl: String?,
        region: String?,
        language: String?,
        includeFoodData: Boolean?,
        eatenFoods: List<EatenFoodReference>?,
        isSmartAssistantScan: Boolean
    ) = foodRecognitionService.map(
            CommunicationHelper.FoodImageRecognitionApi.recognizeFoodImage(
                appContext,
                imageUrl,
                region,
                language,
                includeFoodData,
                eatenFoods?.map {
                    // Each EatenFoodReference is copied field by field into a request DTO in this
                    // order: id, name, brand, serving description, serving size. A null eatenFoods
                    // is passed on as null, not as an empty list, and an empty list stays empty.
                    FoodRecognitionRequestDTO.EatenFoodDTO(
                        it.foodId,
                        it.foodName,
                        it.foodBrand,
                        it.servingDescription,
                        it.servingSize
                    )
                },
                isSmartAssistantScan
            )
        )
}
