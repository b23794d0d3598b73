package goal

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BiggestGoalValueTest {

    @Test
    fun rowIndexGivesTheAnswerBack() {
        assertEquals(BiggestGoalValue.Option1(), BiggestGoalValue.fromIndex(0))
        assertEquals(BiggestGoalValue.Option4(), BiggestGoalValue.fromIndex(3))
        // the "other" row of each list, equal to the other-goals list's fifth option
        assertTrue(BiggestGoalValue.fromIndex(4) is BiggestGoalValue.Other)
        assertTrue(BiggestGoalValue.fromIndex(9) is BiggestGoalValue.Other)
        assertEquals(BiggestGoalValue.Option5(), BiggestGoalValue.fromIndex(4))
        // further challenge rows, and nothing past the list
        assertTrue(BiggestGoalValue.fromIndex(6) is BiggestGoalValue.Challenge)
        assertNull(BiggestGoalValue.fromIndex(10))
        assertNull(BiggestGoalValue.fromIndex(-1))
    }

    @Test
    fun challengeListOtherRowIsStoredAsRowNine() {
        assertEquals("9", BiggestGoalValue.fromIndex(9)!!.responseValue())
    }
}
