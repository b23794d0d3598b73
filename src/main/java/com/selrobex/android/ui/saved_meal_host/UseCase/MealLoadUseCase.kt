/*
 * Declares the contract for loading a meal by id through a suspending execute that reports through
 * two callbacks, with failures modeled as MealLoadError cases.
 */
package com.selrobex.android.ui.saved_meal_host.UseCase

import com.selrobex.android.cores.core_entity.HttpForbiddenException

interface MealLoadUseCase {

    /**
     * onResult takes Any?, so receivers must type-check what they get against Success and the
     * MealLoadError cases.
     */
    suspend fun execute(params: Params, onResult: (Any?) -> Unit, onComplete: () -> Unit)

    data class Params(val mealId: Long)

    /** The result onResult receives when the request went through. */
    data object Success

    sealed class MealLoadError
    data class ForbiddenError(val forbiddenException: HttpForbiddenException) : MealLoadError()
    data class OtherError(val exception: Exception) : MealLoadError()
    data object EmptyError : MealLoadError()
}
