package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.EatenFoodReference
import com.selrobex.android.cores.core_network.dto.FoodRecognitionRequestDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import foodlog.FoodEntryMapper

/**
 * This builds the same kind of request as RecognizeFoodImageGatewayImpl, but sends a text
 * description and has no smart-assistant flag. The result goes through the same
 * FoodEntryMapper.map.
 */
class RecognizeUserInputGatewayImpl(
    private val context: Context,
    private val foodRecognitionService: FoodEntryMapper,
) {
    /**
     * Recognize food from a text description.
     * @param description Text description of the food
     * @param region Optional region for nutrition information
     * @param language Optional language for results
     * @param includeFoodData Whether to include food database matches
     * @param eatenFoods Optional list of foods already eaten (for context)
     * @return the mapped recognition result
     */
    suspend fun recognizeFoodFromUserInput(
        description: String?,
        region: String?,
        language: String?,
        includeFoodData: Boolean?,
        eatenFoods: List<EatenFoodReference>?
    ) = foodRecognitionService.map(
            CommunicationHelper.FoodImageRecognitionApi.recognizeUserInput(
                context,
                description,
                region,
                language,
                includeFoodData,
                eatenFoods?.map {
                    // This is the same field-by-field copy as in the image request. A null
                    // eatenFoods stays null rather than becoming an empty list.
                    FoodRecognitionRequestDTO.EatenFoodDTO(
                        it.foodId,
                        it.foodName,
                        it.foodBrand,
                        it.servingDescription,
                        it.servingSize
                    )
                }
            )
        )
}
