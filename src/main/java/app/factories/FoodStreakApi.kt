package app.factories

import android.content.Context

/**
 * The food and weigh-in streak counters (StreakHelper), as the widget data component hands them
 * out. The Triples are (count, last dateInt, first dateInt).
 */
interface FoodStreakApi {

    suspend fun getCurrentWeighInStreakCount(): Int

    suspend fun pruneOrphanedFutureLoggedDate(dateInt: Int)

    fun computeStreakProgress(descendingAddFoodLoggedDateInts: List<Int>, incomingStreak: Int, incomingLast: Int, incomingFirst: Int): Triple<Int, Int, Int>?

    fun computeStreakSummary(descendingAddFoodLoggedDateInts: List<Int>, incomingStreak: Int, incomingLast: Int, incomingFirst: Int): Triple<Int, Int, Int>?

    suspend fun recomputeWeeklyFoodStreakCounters()

    suspend fun reAdjustStreakToRespectCutOffDate()

    suspend fun syncFoodStreak(): List<Int>

    suspend fun getLatestWeighInStreakCount(): Int

    suspend fun creditDeferredFoodLog(dateInt: Int)

    suspend fun updateWeighInStreakCount(context: Context, dateInt: Int): String

    suspend fun tryIncreaseFoodStreakCounter(dateInt: Int, increaseLogInStreak: Boolean = false)
}
