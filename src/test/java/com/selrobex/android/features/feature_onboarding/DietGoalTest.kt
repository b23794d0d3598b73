/*
 * Checks that DietGoal.fromValue maps each goal's getOrdinal back to that goal, that 1 reads as
 * MAINTAIN, and that 3 and -1 give null.
 */
package com.selrobex.android.features.feature_onboarding

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DietGoalTest {

    @Test
    fun storedOrdinalReadsBackAsTheSameGoal() {
        assertEquals(DietGoal.LOSE, DietGoal.fromValue(DietGoal.LOSE.getOrdinal()))
        assertEquals(DietGoal.MAINTAIN, DietGoal.fromValue(DietGoal.MAINTAIN.getOrdinal()))
        assertEquals(DietGoal.OTHER, DietGoal.fromValue(DietGoal.OTHER.getOrdinal()))
        assertEquals(DietGoal.MAINTAIN, DietGoal.fromValue(1))
    }

    @Test
    fun unknownOrdinalGivesNoGoal() {
        assertNull(DietGoal.fromValue(3))
        assertNull(DietGoal.fromValue(-1))
    }
}
