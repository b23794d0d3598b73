/*
 * Logs a recipe as a food-diary entry through a gateway. execute runs quickAdd on the IO
 * dispatcher while holding a shared mutex, then reports the outcome through a callback on the main
 * dispatcher. quickAdd loads the recipe and saves the entry, then makes four follow-up gateway
 * calls whose failures are only logged. A missing recipe or a failed save becomes a Failure;
 * otherwise the result is a Success carrying the title and the new entry id.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class QuickAddFoodUseCaseImpl(
    private val gateway: LogRecipeUseCase.LogRecipeGateway,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher,
) : LogRecipeUseCase {
    private companion object {}

    /**
     * Uses Dispatchers.IO and Dispatchers.Main; the primary constructor accepts any dispatchers.
     */
    constructor(gateway: LogRecipeUseCase.LogRecipeGateway) : this(
        gateway = gateway,
        ioDispatcher = Dispatchers.IO,
        mainDispatcher = Dispatchers.Main,
    )

    // Serializes quick-add operations so only one runs at a time.
    private val mutex = Mutex()

    /**
     * Carries the outcome out of the locked IO section, so the callbacks run on the main
     * dispatcher after the lock is released.
     */
    private sealed interface QuickAddResult {
        data class Success(
            val displayTitle: String,
            val entryLocalId: Long,
        ) : QuickAddResult

        data class Failure(
            val error: LogRecipeUseCase.LogRecipeResult,
        ) : QuickAddResult
    }

    /**
     * getLogCount is read once and passed both as the record date and to saveMealType, so both
     * calls get the same value.
     */
    private suspend fun quickAdd(params: LogRecipeUseCase.LogRecipeParams): QuickAddResult {
        val getLogCount = gateway.getLogCount()
        // A null recipe returns RecipeUnavailable before anything is written.
        val recipe = gateway.loadRecipe(params.recipeId)
            ?: return QuickAddResult.Failure(
                LogRecipeUseCase.LogRecipeResult.RecipeUnavailable,
            )
        val entryLocalId = try {
            gateway.saveEntry(
                recipe,
                mealType = params.mealType,
                recordDate = getLogCount,
                servingSizeId = params.portionId,
                servingSize = params.numUnits,
                servingDescription = params.servingDescription,
                photoUrl = null,
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the generic catch below does not report it as a
            // PersistenceFailure.
            throw e
        } catch (e: Exception) {
            return QuickAddResult.Failure(
                LogRecipeUseCase.LogRecipeResult.PersistenceFailure(e),
            )
        }
        // The entry is already saved, so errors from this and the next three calls are only
        // logged. Each call has its own try, so one failure does not skip the rest.
        try {
            gateway.trackFoodLog(params.source, params.mealType)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoggerHolder.logger.logException("QuickAddFoodUseCase", e)
        }
        try {
            gateway.loadLogDefaults()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoggerHolder.logger.logException("QuickAddFoodUseCase", e)
        }
        try {
            gateway.removeMealEntry(params.mealType)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoggerHolder.logger.logException("QuickAddFoodUseCase", e)
        }
        try {
            gateway.saveMealType(getLogCount, params.mealType)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoggerHolder.logger.logException("QuickAddFoodUseCase", e)
        }
        return QuickAddResult.Success(
            displayTitle = recipe.titleWithBrandSuffix,
            entryLocalId = entryLocalId,
        )
    }

    /**
     * Exceptions from getLogCount or loadRecipe are not caught and reach the caller, and then
     * neither callback runs.
     */
    override suspend fun execute(
        params: LogRecipeUseCase.LogRecipeParams,
        onSuccess: (String, Long) -> Unit,
        onError: (LogRecipeUseCase.LogRecipeResult) -> Unit,
    ) {
        val result = withContext(ioDispatcher) {
            // The lock is taken on the IO dispatcher, so concurrent calls wait here and run one
            // after another.
            mutex.withLock { quickAdd(params) }
        }
        withContext(mainDispatcher) {
            when (result) {
                is QuickAddResult.Success ->
                    onSuccess.invoke(result.displayTitle, result.entryLocalId)
                is QuickAddResult.Failure ->
                    onError(result.error)
            }
        }
    }
}
