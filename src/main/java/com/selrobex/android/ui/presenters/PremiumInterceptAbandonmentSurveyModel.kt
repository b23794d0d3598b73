/*
 * Holds the user's daily intake value and goal. They start at defaults, and `init` replaces them
 * by launching a load of the stored RecommendedDailyIntake on the IO dispatcher. If the load
 * throws, the defaults stay in place.
 */
package com.selrobex.android.ui.presenters

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PremiumInterceptAbandonmentSurveyModel(
    val context: Context,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Stays Int.MIN_VALUE until a load succeeds.
     */
    var intakeValue: Int = Int.MIN_VALUE
    var goal: RecommendedDailyIntake.RDIGoal = RecommendedDailyIntake.RDIGoal.LoseHalfPoundAWeek

    private suspend fun loadUserRdi() {
        withContext(Dispatchers.IO) {
            try {
                RecommendedDailyIntake.load(context).also { rdi ->
                    intakeValue = rdi.intakeValue
                    goal = rdi.rdiGoal
                }
            } catch (ignored: Exception) {}
        }
    }

    fun init() {
        coroutineScope.launch {
            loadUserRdi()
        }
    }
}
