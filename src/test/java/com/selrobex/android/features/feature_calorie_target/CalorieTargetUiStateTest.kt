/*
 * Tests CalorieTargetUiState: which weekly loss paces it offers for the edited fields, how
 * coercePace maps a requested pace onto those, and its two change flags. hasChangesSinceOpen
 * compares edited with opened, and hasChangesSinceLoad compares edited with loaded.
 */
package com.selrobex.android.features.feature_calorie_target

import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIActivityLevel
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_goal_profile.state.WeeklyWeightLossOption.HalfKg
import com.selrobex.android.cores.core_goal_profile.state.WeeklyWeightLossOption.OneKg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CalorieTargetUiStateTest {

    /**
     * Only sex, age, weight, height and activity level vary; the first argument is null and the
     * other slots are fixed at 55.0 and OneKg.
     */
    private fun fields(sex: Sex, age: Int, weightKg: Double, heightCm: Double, level: RDIActivityLevel) =
        Fields(null, age, sex, level, weightKg, heightCm, 55.0, OneKg)

    @Test
    fun thePaceIsCoercedToOneThePlannerAllowsForTheEditedFields() {
        // a one-kilogram loss would put a small sedentary woman below the 1200 kcal minimum
        val small = CalorieTargetUiState(edited = fields(Sex.Female, 60, 45.0, 150.0, RDIActivityLevel.Sedentary))
        // Only HalfKg is allowed here, so a requested OneKg is replaced by HalfKg.
        assertEquals(listOf(HalfKg), small.paceOptions)
        assertEquals(HalfKg, small.coercePace(OneKg))

        val large = CalorieTargetUiState(edited = fields(Sex.Male, 30, 100.0, 190.0, RDIActivityLevel.High))
        // A tall, heavy, highly active man keeps the requested OneKg.
        assertEquals(OneKg, large.coercePace(OneKg))
        // before anything is edited every pace is offered
        assertEquals(OneKg, CalorieTargetUiState().coercePace(OneKg))
    }

    @Test
    fun editsCountAgainstTheOpenedAndTheLoadedFields() {
        val opened = fields(Sex.Female, 40, 70.0, 165.0, RDIActivityLevel.Low)
        val edited = opened.copy(goalWeightKg = 60.0)
        // Loaded and opened are the same fields; edited differs only by a goal weight of 60.0.
        val state = CalorieTargetUiState(loaded = opened, opened = opened, edited = edited)
        assertTrue(state.hasChangesSinceOpen)
        assertTrue(state.hasChangesSinceLoad)
        // Once opened equals edited there is nothing new since opening, although the state still
        // differs from what was loaded.
        assertFalse(state.copy(opened = edited).hasChangesSinceOpen)
        // without a loaded baseline nothing counts as changed since the load
        assertFalse(state.copy(loaded = null).hasChangesSinceLoad)
    }
}
