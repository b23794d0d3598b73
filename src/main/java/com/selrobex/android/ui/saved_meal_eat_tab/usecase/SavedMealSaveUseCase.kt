/*
 * Defines how a meal, given by id and meal type, gets saved, with the result reported through
 * either onSuccess or onError; the nested gateway does the saving and the clearing.
 */
package com.selrobex.android.ui.saved_meal_eat_tab.usecase

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.HttpForbiddenException

interface SavedMealSaveUseCase {
    data class Params(
        val mealId: Long,
        val mealType: IMealType
    )

    interface SavedMealSaveGateway2 {
        /**
         * A false result means nothing was saved, and the implementation reports it as EmptyError.
         */
        suspend fun saveMeal(mealId: Long, mealType: IMealType): Boolean
        suspend fun clearMealsOfType(mealType: IMealType)
    }

    sealed class SaveError
    data class ForbiddenError(val forbiddenException: HttpForbiddenException) : SaveError()
    data object EmptyError : SaveError()
    data class OtherError(val ex: Exception) : SaveError()

    suspend fun execute(
        params: Params,
        onSuccess: () -> Unit,
        onError: (SaveError) -> Unit
    )
}
