/*
 * Reconciles a food-logging streak between the remote gamification service and local storage.
 * execute needs stored credentials, fetches the "food-streak" counter and hands it to
 * updateTheStreakCount, which merges remote and stored food-logged dates, recomputes the current
 * and saved streak counts through the streak store, saves them and refreshes widgets. Only after
 * that does updateTheTotalBadgeCount read the "food-total-badge" counter, keep the larger of local
 * and remote totals, and push the local total upward when it is larger.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.StreakRepository
import com.selrobex.android.cores.core_common_utils.utils.WidgetUpdater
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.dto.gamification.request.GetStreakCounterDTO
import com.selrobex.android.cores.core_network.dto.gamification.request.SetStreakCounterDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import streaks.StreakCounter
import streak.StreakRepositoryFactory
import kotlin.math.max

class CheckFoodLogInStreakTask (
    appContext: Context
) {
    private val context: Context = appContext

    suspend fun execute() {
        // Without credentials nothing runs, so neither the streak nor the badge total is touched.
        val credentials = Credentials.load(context) ?: return
        val streakRepository = StreakRepositoryFactory().createRepository(context)

        // A null response aborts the whole run, including the badge-total step below.
        val response = CommunicationHelper.GamificationApi.getStreakCounter(
            context,
            GetStreakCounterDTO("food-streak")
        ) ?: return
        updateTheStreakCount(response, streakRepository)
        updateTheTotalBadgeCount(streakRepository)
    }

    private suspend fun saveLastFoodLoggedDateInts(
        response: StreakCounter,
        streakRepository: StreakRepository
    ) {
        val lastDate = response.lastRecordedDateInt
        val count = response.count
        if (lastDate != null && count != null) {
            val savedFoodLoggedDates : MutableList<Int> = mutableListOf()
            for (i in 0 until count) {
                response.lastRecordedDateInt?.let { savedFoodLoggedDates.add(it - i) }
            }
            val foods = streakRepository.getLastFoodLoggedDates() + savedFoodLoggedDates
            streakRepository.saveFoodLoggedDates(foods.distinct())
        }
    }

    private suspend fun updateTheStreakCount(
        response: StreakCounter,
        streakRepository: StreakRepository
    ) {
        var savedBadgeCount: Int = response.count ?: 0
        var savedStreakCount: Int = streakRepository.getSavedStreakCount()
        var currentStreakCount: Int = response.lastRecordedDateInt ?: 0
        // First check if savedStreakCount is smaller than the returned value, if so, then also update it.
        if (savedStreakCount < savedBadgeCount) {
            streakRepository.saveSavedStreakCount(response.lastRecordedDateInt ?: 0)

            val savedFoodLoggedDates : MutableList<Int> = mutableListOf()
            // Builds count consecutive date ints ending at lastRecordedDateInt, e.g. last 100 with
            // count 3 gives 100, 99, 98.
            for (i in 0 until savedBadgeCount) {
                response.lastRecordedDateInt?.let { savedFoodLoggedDates.add(it - i) }
            }
            // Union with the dates already saved, deduplicated so repeated syncs do not grow the
            // list.
            val foods = streakRepository.getLastFoodLoggedDates() + savedFoodLoggedDates
            streakRepository.saveFoodLoggedDates(foods.distinct())

            streakRepository.saveStreakCounts(currentStreakCount, savedBadgeCount)
        }

        // Checking current streak count
        val streakStore = StreakRepositoryFactory().createStore(context)
        // Prepared before any load or calculation on this store.
        streakStore.prepare()

        // Updating foods in core datastore
        val storedFoods = streakStore.loadFoodLoggedDates()
        // Merges repository dates with store dates, removing duplicates, and writes the merged set
        // back before calculating.
        val foods = (streakRepository.getLastFoodLoggedDates() + storedFoods).distinct()
        streakRepository.saveFoodLoggedDates(foods)
        val loggedDates = foods.toMutableList()

        // Re-read the stored values after the updates above
        savedStreakCount = streakRepository.getSavedStreakCount()
        currentStreakCount = streakRepository.getCurrentStreakCount()
        // Derived from the re-read counts, e.g. saved 3 and current 7 give 7 - (3 - 1) = 5.
        savedBadgeCount = currentStreakCount - (savedStreakCount - 1)

        // A null result keeps the re-read values, which then feed the badge calculation.
        val result = streakStore.calculateCurrentStreak(loggedDates, savedStreakCount, currentStreakCount, savedBadgeCount)
        if (result != null) {
            savedStreakCount = result.first
            currentStreakCount = result.second
            savedBadgeCount = result.third
        }

        // Now checking the badge count
        val badgeResult = streakStore.calculateBadgeStreak(loggedDates, savedStreakCount, currentStreakCount, savedBadgeCount)
        if (badgeResult != null) {
            savedStreakCount = badgeResult.first
            currentStreakCount = badgeResult.second
        }

        // When neither calculation returns anything, both stored counts are reset to zero.
        if (result == null && badgeResult == null) {
            streakRepository.saveStreakCounts(0, 0)
        } else {
            streakRepository.saveStreakCounts(currentStreakCount, savedStreakCount)
        }
        WidgetUpdater.get().updateWidgets(context, true)

        return
    }

    private suspend fun updateTheTotalBadgeCount(
        streakRepository: StreakRepository
    ) {
        // A failed request yields null here and the step falls back to the local total alone.
        val response = CommunicationHelper.GamificationApi.getStreakCounter(
            context,
            GetStreakCounterDTO("food-total-badge")
        ) ?: null
        val savedTotalBadgeCount = response?.count ?: null
        val currentTotalBadgeCount = streakRepository.getTotalBadgeCount()

        // Keeps the larger total, e.g. local 4 and remote 6 saves 6; the saved total never drops
        // below the local one.
        val maxValue: Int = if (savedTotalBadgeCount != null) {
            max(currentTotalBadgeCount, savedTotalBadgeCount)
        }else {
            currentTotalBadgeCount
        }
        streakRepository.saveTotalBadgeCount(maxValue)

        if (savedTotalBadgeCount != null) {
            // Pushes only when local strictly exceeds remote, e.g. local 7 and remote 5 sends 7;
            // equal or lower local totals send nothing.
            if (currentTotalBadgeCount > savedTotalBadgeCount && maxValue != 0) {
                val currentStreakCount = streakRepository.getCurrentStreakCount()
                val dtoV = SetStreakCounterDTO("food-total-badge", count = maxValue, lastRecordedDateInt = currentStreakCount)
                // No update is sent while the current streak count is zero.
                if (currentStreakCount != 0) {
                    CommunicationHelper.GamificationApi.setStreakCounter(
                        context,
                        dtoV
                    )
                }
            }
        }
    }
}
