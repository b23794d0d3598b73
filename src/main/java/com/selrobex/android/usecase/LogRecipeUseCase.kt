package com.selrobex.android.usecase

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.Recipe

interface LogRecipeUseCase {
    /**
     * Outcomes arrive through the callbacks, not a return value: onCollected gets the logged
     * entry's title and local id, onComplete the reason nothing was logged.
     */
    suspend fun execute(
        params: LogRecipeParams,
        onCollected: (String, Long) -> Unit,
        onComplete: (LogRecipeResult) -> Unit,
    )

    /**
     * PersistenceFailure keeps the thrown cause; RecipeUnavailable carries no data.
     */
    sealed class LogRecipeResult {
        data class PersistenceFailure(val cause: Throwable) : LogRecipeResult()
        data object RecipeUnavailable : LogRecipeResult()
    }

    interface LogRecipeGateway {
        suspend fun loadLogDefaults()
        /**
         * The gateway takes a whole Recipe, not LogRecipeParams.recipeId, and returns the new
         * entry's local id.
         */
        suspend fun saveEntry(
            recipe: Recipe,
            mealType: IMealType,
            recordDate: Int,
            servingSizeId: Long,
            servingSize: Double,
            servingDescription: String?,
            photoUrl: String?,
        ): Long

        suspend fun removeMealEntry(mealType: IMealType)
        suspend fun loadRecipe(recipeId: Long): Recipe?
        suspend fun trackFoodLog(name: String, mealType: IMealType)
        /**
         * Unlike the other gateway calls, this one and getLogCount do not suspend.
         */
        fun saveMealType(journalEntryId: Int, mealType: IMealType)
        fun getLogCount(): Int
    }

    data class LogRecipeParams(
        val recipeId: Long,
        val portionId: Long,
        val numUnits: Double,
        val servingDescription: String,
        val mealType: IMealType,
        val source: String,
        val searchExpression: String?,
    )
}
