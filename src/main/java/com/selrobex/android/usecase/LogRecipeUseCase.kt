package com.selrobex.android.usecase

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.Recipe

interface LogRecipeUseCase {
    /**
     * Outcomes arrive through the callbacks, not a return value; onResult and onLog may both
     * suspend.
     */
    suspend fun execute(
        params: Params,
        onResult: suspend (LogRecipeResult) -> Unit,
        onLog: suspend () -> Unit,
    )

    /**
     * Persistence keeps the thrown cause; RecipeUnavailable carries no data.
     */
    sealed class LogRecipeResult {
        data class Persistence(val cause: Throwable) : LogRecipeResult()
        data object RecipeUnavailable : LogRecipeResult()
    }

    interface LogRecipeGateway {
        suspend fun loadLogDefaults()
        /**
         * The gateway takes a whole Recipe, not Params.recipeId; searchExpression is the only
         * argument that may be null.
         */
        suspend fun logRecipe(
            recipe: Recipe,
            mealType: IMealType,
            logCount: Int,
            portionId: Long,
            portionAmount: Double,
            servingDescription: String,
            searchExpression: String?,
        )

        suspend fun removeMealEntry(mealType: IMealType)
        suspend fun loadPortion(portionId: Long)
        suspend fun findRecipeId(recipeName: String, mealType: IMealType)
        /**
         * Unlike the other gateway calls, this one does not suspend.
         */
        fun saveMealType(logCount: Int, mealType: IMealType)
        val logCount: Int
    }

    data class Params(
        val recipeId: Long,
        val portionId: Long,
        val portionAmount: Double,
        val servingDescription: String,
        val mealType: IMealType,
        val logMethod: String,
        val searchExpression: String?,
    )
}
