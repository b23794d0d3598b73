package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.domain.MealType

interface MealTextLogUseCase {

    /**
     * mealType has no default and must always be given; includeFoodData defaults to true.
     */
    data class Params(
        val userInput: String,
        val includeFoodData: Boolean = true,
        val mealType: MealType
    )

    suspend fun logFromText(
        params: Params,
        onProgress: (Int, Int) -> Unit,
        onResult: (MealLogByTextProcessingResult?, ImageProcessingResultWithFeedbackAndFoodIds?) -> Unit,
        onError: () -> Unit
    )
}
