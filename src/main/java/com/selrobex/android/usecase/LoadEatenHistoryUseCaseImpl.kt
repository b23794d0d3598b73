/*
 * Loads eaten-history entries from a DAO gateway on an IO dispatcher and turns them into
 * EatenHistoryFlow states, handing load results to a callback on the main dispatcher. One mutex
 * serializes the gateway calls that fetch entries and the favorites refresh, while rdiForToday and
 * logPortion run outside the lock. createSortedHistory converts item lists into an Empty or Loaded
 * snapshot for load and for outside callers.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.ui.food_recipe_search.EatenHistoryFlow
import com.selrobex.android.ui.food_recipe_search.EatenHistoryItem
import com.selrobex.android.ui.food_recipe_search.EatenHistorySnapshot
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LoadEatenHistoryUseCaseImpl internal constructor(
    private val gateway: EatenHistoryRepository.EatenHistoryDao,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher
) : EatenHistoryRepository {

    /**
     * Mutex is not reentrant, so code inside withLock must not call another method here that takes
     * this lock, or it suspends forever.
     */
    private val mutex = Mutex()

    /**
     * Defaults the dispatchers to IO and Main; the internal constructor lets them be supplied
     * directly.
     */
    constructor(gateway: EatenHistoryRepository.EatenHistoryDao) : this(
        gateway,
        Dispatchers.IO,
        Dispatchers.Main
    )

    override suspend fun loadItem(recipeId: Long, mealType: MealType): EatenHistoryItem? =
        withContext(ioDispatcher) {
            // A missing entry makes the whole withContext block return null before rdiForToday or
            // logPortion is called.
            val mealEntry = mutex.withLock {
                gateway.loadEntryById(recipeId, mealType)
            } ?: return@withContext null

            EatenHistoryItem.fromUserStat(
                mealEntry,
                gateway.logPortion(
                    mealEntry.energyPerEntry,
                    gateway.rdiForToday(),
                )
            )
        }

    override fun createSortedHistory(
        items: List<EatenHistoryItem>,
        params: EatenHistoryRepository.EatenHistoryParams
    ): EatenHistoryFlow {
        // Empty input skips the mapper; otherwise the snapshot holds both the mapped items and the
        // unchanged input list as rawItems.
        return if (items.isEmpty()) {
             EatenHistoryFlow.Empty
        } else {
            EatenHistoryFlow.Loaded(
                EatenHistorySnapshot(
                    EatenHistoryItemsMapper.mapItems(
                        items,
                        params.mealType,
                        params.expanded,
                        params.sort,
                    ),
                    rawItems = items,
                )
            )
        }
    }

    override suspend fun loadTemplates() {
        withContext(ioDispatcher) {
            mutex.withLock {
                // Any Exception, including one from clearCache after a successful reload, is only
                // logged, so callers never see it; withLock still releases the mutex.
                try {
                    // Saved entries are reloaded and the cache cleared only when there are
                    // favorites.
                    if (gateway.loadFavorites().isNotEmpty()) {
                        gateway.loadSavedEntries()
                        gateway.clearCache()
                    }
                } catch (e: Exception) {
                    LoggerHolder.logger.logException("LoadEatenHistoryUseCase", e)
                }
            }
        }
    }

    override suspend fun load(
        params: EatenHistoryRepository.EatenHistoryParams,
        onSuccess: (EatenHistoryFlow) -> Unit
    ) {
        // The state is fully built before onSuccess runs on the main dispatcher; an exception here
        // means onSuccess is never called.
        val state = withContext(ioDispatcher) {
            val favoriteMeals = mutex.withLock {
                gateway.findJournalEntry(params.sort.findType, params.mealType)
            }

            if (favoriteMeals.isEmpty()) {
                return@withContext EatenHistoryFlow.Empty
            }

            // Fetched once and reused for every entry's logPortion call, whereas loadItem fetches
            // it per call.
            val recentMeals = gateway.rdiForToday()
            val eatenItems = favoriteMeals.map { item ->
                EatenHistoryItem.fromUserStat(
                    item,
                    gateway.logPortion(item.energyPerEntry, recentMeals)
                )
            }

            createSortedHistory(eatenItems, params)
        }
        withContext(mainDispatcher) {
            onSuccess(state)
        }
    }

    private companion object
}
