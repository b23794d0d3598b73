/*
 * Runs in a background coroutine, so execute returns at once. It resolves each entry id to a food
 * id through the gateway, drops duplicates, then calls fetchPage once per distinct food id. A
 * failed lookup or page fetch is logged and skipped so the rest still run, while cancellation is
 * rethrown to end the whole job.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class CreditFoodLogStreakUseCaseImpl(
    private val gateway: FoodCollectionUseCase.FoodCollectionQueries,
    private val scope: CoroutineScope,
) : FoodCollectionUseCase {

    private companion object {}

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later calls.
     */
    constructor(gateway: FoodCollectionUseCase.FoodCollectionQueries) : this(
        gateway,
        CoroutineScope(SupervisorJob() + Dispatchers.Default)
    )

    override fun execute(entryLocalIds: Collection<Long>) {
        // Empty input returns before any coroutine is launched.
        if (entryLocalIds.isEmpty()) return

        // toList copies the ids, so later changes to the caller's collection don't reach the
        // launched work.
        val ids = entryLocalIds.toList()
        scope.launch {
            // Example: ids [1, 2, 3] resolving to 7, 7 and a failure give foodIds [7], so
            // fetchPage runs once.
            val foodIds = ids.mapNotNull { id ->
                try {
                    gateway.fetchById(id)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    LoggerHolder.logger.logException("CreditFoodLogStreakUseCase", e)
                    null
                }
            }.distinct()

            foodIds.forEach { foodId ->
                try {
                    // Pages are fetched one after another in this coroutine, not in parallel.
                    gateway.fetchPage(foodId)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    LoggerHolder.logger.logException("CreditFoodLogStreakUseCase", e)
                }
            }
        }
    }
}
