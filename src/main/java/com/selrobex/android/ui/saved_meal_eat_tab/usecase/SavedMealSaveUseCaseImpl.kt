/*
 * Runs the save on the IO dispatcher: the gateway saves the meal, and only after a true result
 * clears stored meals of the same type. Every outcome is delivered on the Main dispatcher:
 * success, EmptyError for a false result, ForbiddenError, or OtherError for any other exception,
 * which is also logged.
 */
package com.selrobex.android.ui.saved_meal_eat_tab.usecase

import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SavedMealSaveUseCaseImpl(private val gateway: SavedMealSaveUseCase.SavedMealSaveGateway2): SavedMealSaveUseCase {

    override suspend fun execute(
        params: SavedMealSaveUseCase.Params,
        onSuccess: () -> Unit,
        onError: (SavedMealSaveUseCase.SaveError) -> Unit
    ) {
        withContext(Dispatchers.IO) {
            try {
                val saved = gateway.saveMeal(params.mealId, params.mealType)
                if (!saved) {
                    withContext(Dispatchers.Main) {
                        onError(SavedMealSaveUseCase.EmptyError)
                    }
                } else {
                    // Runs only after a successful save; if it throws, onSuccess is skipped and
                    // the exception goes to the catch blocks below.
                    gateway.clearMealsOfType( params.mealType)
                    withContext(Dispatchers.Main) {
                        onSuccess()
                    }
                }
            } catch (e: HttpForbiddenException) {
                withContext(Dispatchers.Main) {
                    onError(SavedMealSaveUseCase.ForbiddenError(e))
                }
            } catch (e: Exception) {
                LoggerHolder.logger.logException(LOG_TAG, e)
                withContext(Dispatchers.Main) {
                    onError(SavedMealSaveUseCase.OtherError(e))
                }
            }
        }
    }

    companion object {
        private const val LOG_TAG = "SavedMealSaveUseCase"
    }
}
