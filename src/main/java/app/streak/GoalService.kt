package app.streak

import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption

/**
 * The user's streak goal: how many days a week count toward the food streak.
 */
interface GoalService {

    suspend fun getStreakGoalOption(): StreakGoalOption

    /** Saves a new goal; false when it could not be saved. */
    suspend fun set(option: StreakGoalOption): Boolean

    /** Gives a new account the default goal. */
    suspend fun assignNewUserDefaultGoal()
}
