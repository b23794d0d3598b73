package com.selrobex.android.ui.saved_meal_host.UseCase

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.HttpForbiddenException

interface MealCopyUseCase {

    /**
     * As with loading, the result arrives untyped and must be type-checked.
     */
    suspend fun execute(params: Params, onResult: (Any?) -> Unit, onComplete: () -> Unit)

    data class Params(
        val mealId : Long,
        val title : String,
        val description : String,
        val copyFrom : IMealType,
        val mealTypes : Int
    )

    /**
     * Unlike MealLoadError, there is no empty case, so every copy failure carries an exception.
     */
    sealed class MealCopyError
    data class ForbiddenError(val forbiddenException: HttpForbiddenException) : MealCopyError()
    data class OtherError(val exception: Exception) : MealCopyError()
}
