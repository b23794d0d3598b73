/*
 * Declares the contract for copying a meal. Callers fill Params and pass two callbacks to the
 * suspending execute. Failures arrive as a MealCopyError that wraps either an
 * HttpForbiddenException or any other Exception.
 */
package com.selrobex.android.ui.saved_meal_host.UseCase

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.HttpForbiddenException

interface MealCopyUseCase {

    /**
     * onSuccess runs after the save; onMealCopyError gets each failure.
     */
    suspend fun execute(params: Params, onSuccess: () -> Unit, onMealCopyError: (MealCopyError) -> Unit)

    data class Params(
        val mealId : Long,
        val title : String,
        val description : String,
        val copyFrom : IMealType,
        val mealTypes : Int
    )

    sealed class MealCopyError
    /**
     * This is declared as a member of the interface, not inside MealCopyError, so it is referenced
     * as MealCopyUseCase.ForbiddenError.
     */
    data class ForbiddenError(val forbiddenException: HttpForbiddenException) : MealCopyError()
    data class OtherError(val exception: Exception) : MealCopyError()
}
