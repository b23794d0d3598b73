package com.selrobex.android.ui.saved_meal_host.UseCase

import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SavedMealDeleteUseCase(
    private val gateway: SavedMealLoader,
) : MealLoadUseCase {

    override suspend fun execute(
        params: MealLoadUseCase.Params,
        onError: (MealLoadUseCase.Error) -> Unit,
        onSuccess: () -> Unit,
    ) {
        // The gateway runs on IO, but exactly one callback is then invoked on Main.
        withContext(Dispatchers.IO) {
            // HttpForbiddenException must stay caught before the general Exception, or it would be
            // logged and reported as Failure instead of Forbidden.
            try {
                val ok = gateway.loadMeal(
                    savedMealId = params.savedMealId,
                )
                // A false result is reported as NotFound and is not logged.
                if (ok) {
                    withContext(Dispatchers.Main) { onSuccess() }
                } else {
                    withContext(Dispatchers.Main) {
                        onError(MealLoadUseCase.NotFound)
                    }
                }
            } catch (e: HttpForbiddenException) {
                withContext(Dispatchers.Main) {
                    onError(MealLoadUseCase.Forbidden(e))
                }
            } catch (e: Exception) {
                LoggerHolder.logger.logException("SavedMealDeleteUseCase", e)
                withContext(Dispatchers.Main) {
                    onError(MealLoadUseCase.Failure(e))
                }
            }
        }
    }

    companion object
}
