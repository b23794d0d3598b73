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
        onResult: (Any?) -> Unit,
        onComplete: () -> Unit,
    ) {
        // The gateway runs on IO; the callbacks are invoked on Main, onComplete only after a delete.
        withContext(Dispatchers.IO) {
            // HttpForbiddenException must stay caught before the general Exception, or it would be
            // logged and reported as OtherError instead of ForbiddenError.
            try {
                val ok = gateway.deleteMeal(params.mealId)
                // A false result is reported as EmptyError and is not logged.
                if (ok) {
                    withContext(Dispatchers.Main) {
                        onResult(MealLoadUseCase.Success)
                        onComplete()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        onResult(MealLoadUseCase.EmptyError)
                    }
                }
            } catch (e: HttpForbiddenException) {
                withContext(Dispatchers.Main) {
                    onResult(MealLoadUseCase.ForbiddenError(e))
                }
            } catch (e: Exception) {
                LoggerHolder.logger.logException("SavedMealDeleteUseCase", e)
                withContext(Dispatchers.Main) {
                    onResult(MealLoadUseCase.OtherError(e))
                }
            }
        }
    }

    companion object
}
