package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIActivityLevel
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIGoal
import org.junit.Assert.assertEquals
import org.junit.Test

class RecommendedDailyIntakeTest {

    @Test
    fun targetFollowsTheGoalAndIsRoundedAndKeptInRange() {
        // 864 - 30 * 9.72 + 1.27 * (14.2 * 80 + 503 * 1.8) = 3164.98: 3165, to the hundred 3200
        assertEquals(3200, RecommendedDailyIntake.calculateRdi(Sex.Male, 30, 80.0, 180.0, RDIActivityLevel.Active, RDIGoal.Steady))
        // 3165 - 500 = 2665 rounds up to 2700; gaining half a pound adds 250: 3415 gives 3400
        assertEquals(2700, RecommendedDailyIntake.calculateRdi(Sex.Male, 30, 80.0, 180.0, RDIActivityLevel.Active, RDIGoal.LoseOnePoundAWeek))
        assertEquals(3400, RecommendedDailyIntake.calculateRdi(Sex.Male, 30, 80.0, 180.0, RDIActivityLevel.Active, RDIGoal.GainHalfPoundAWeek))
        // a small, old, sedentary woman losing weight stays at the 1200 floor
        assertEquals(1200, RecommendedDailyIntake.calculateRdi(Sex.Female, 90, 40.0, 140.0, RDIActivityLevel.Sedentary, RDIGoal.LoseOnePoundAWeek))
        // no level chosen (All) adds no activity energy: 864 - 30 * 9.72 + 14.2 * 80 + 503 * 1.8 = 2613.8 gives 2600
        assertEquals(2600, RecommendedDailyIntake.calculateRdi(Sex.Male, 30, 80.0, 180.0, RDIActivityLevel.All, RDIGoal.Steady))
        // stored goals and levels come back from their ordinals; anything else is All
        assertEquals(RDIGoal.LoseHalfPoundAWeek, RDIGoal.fromString("4"))
        assertEquals(RDIActivityLevel.High, RDIActivityLevel.fromString("High"))
        assertEquals(RDIActivityLevel.All, RDIActivityLevel.fromOrdinal(-1))
    }
}
