/*
 * Implements GoalService over local DataStore settings and the server. It reads the stored
 * days-per-week as a goal, saves a chosen goal on the server before storing it locally, and gives
 * new users the three-day goal.
 */
package com.selrobex.android.streak

import android.content.Context
import app.streak.GoalService
import com.selrobex.android.DataStoreManager
import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.gamification.request.GetMultipleStreakCounterDTO
import com.selrobex.android.cores.core_network.dto.userSettings.SaveStreakTypeRequestDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper

internal class UserSettingsStreakGoalStore(
    private val context: Context,
    private val dsManager: DataStoreManager
) : GoalService {

    /**
     * A missing stored value means EVERYDAY.
     */
    override suspend fun getStreakGoalOption(): StreakGoalOption =
        when (val days = dsManager.getStreakType()) {
            null -> StreakGoalOption.EVERYDAY
            else -> StreakGoalOption.fromDaysPerWeek(days)
        }

    override suspend fun set(option: StreakGoalOption): Boolean {
        val body = SaveStreakTypeRequestDTO(
            streakType = GetMultipleStreakCounterDTO.toStreakType(option)
        )
        val success = CommunicationHelper.saveStreakType(context, body)
        // A failed server save returns false before any local write, so the stored goal and
        // counter stay unchanged.
        if (!success) return false
        dsManager.setStreakType(option.daysPerWeek)
        recomputeSelectedGoalCounter(option)
        return true
    }

    override suspend fun assignNewUserDefaultGoal() {
        val option = StreakGoalOption.THREE
        // The local value is written first and the server result is ignored, so the default is
        // kept locally even if the request fails.
        dsManager.setStreakType(option.daysPerWeek)
        CommunicationHelper.saveStreakType(
            context,
            SaveStreakTypeRequestDTO(streakType = GetMultipleStreakCounterDTO.toStreakType(option))
        )
    }

    private suspend fun recomputeSelectedGoalCounter(option: StreakGoalOption) {
        // EVERYDAY has no weekly counter to refresh. Other goals recompute the streak from all
        // logged food dates and store its count and last date.
        if (option == StreakGoalOption.EVERYDAY) return
        val result = StreakCalculator.calculate(
            goal          = option,
            loggedDayInts = dsManager.getFoodLoggedDateInts().toSet(),
            todayInt      = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        )
        dsManager.setFoodStreakCounterInfo(option, result.lastRecordedDateInt, result.count)
    }
}
