/*
 * Saves a meal on the IO dispatcher, and always calls its callbacks on the Main dispatcher. It
 * first runs a bulk update through the gateway. A failure there is reported but does not stop the
 * save. Then copyFrom chooses the save path: MealType.All updates the existing meal, and any other
 * type creates a new meal from that source.
 */
package com.selrobex.android.ui.saved_meal_host.UseCase

import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.MealType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SavedMealEditUseCase(
    private val gateway: SavedMealWriter,
) : MealCopyUseCase {
    override suspend fun execute(
        params: MealCopyUseCase.Params,
        onSuccess: () -> Unit,
        onMealCopyError: (MealCopyUseCase.MealCopyError) -> Unit,
    ) {
        withContext(Dispatchers.IO) {
            try {
                // A failed bulk update is reported, but the meal is still saved afterwards
                try {
                    gateway.bulkUpdate()
                } catch (e: HttpForbiddenException) {
                    // Forbidden failures from the bulk update are reported but, unlike other
                    // failures, not logged.
                    withContext(Dispatchers.Main) { onMealCopyError.invoke(MealCopyUseCase.ForbiddenError(e)) }
                } catch (e: Exception) {
                    LoggerHolder.logger.logException("SavedMealEditTask", e)
                    withContext(Dispatchers.Main) { onMealCopyError.invoke(MealCopyUseCase.OtherError(e)) }
                }
                // For example, copyFrom = MealType.All calls updateMeal, which ignores copyFrom.
                // Any other value, such as a single type, is passed to saveNewMeal as its copy
                // source.
                if (params.copyFrom == MealType.All) {
                    gateway.updateMeal(
                        params.mealId,
                        params.title,
                        params.description,
                        params.mealTypes,
                    )
                } else {
                    gateway.saveNewMeal(
                        params.mealId,
                        params.title,
                        params.description,
                        params.copyFrom,
                        params.mealTypes,
                    )
                }
                // This is reached even after a bulk update error, so a single call can invoke
                // onMealCopyError and then onSuccess.
                withContext(Dispatchers.Main) {
                    onSuccess.invoke()
                }
            } catch (e: HttpForbiddenException) {
                withContext(Dispatchers.Main) {
                    onMealCopyError.invoke(MealCopyUseCase.ForbiddenError(e))
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onMealCopyError.invoke(MealCopyUseCase.OtherError(e))
                }
            }
        }
    }
}
