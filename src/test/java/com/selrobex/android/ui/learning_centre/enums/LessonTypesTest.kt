/*
 * Checks that LessonTypes.fromServerString matches server strings regardless of case, reads "tips"
 * as Tip, and maps an unrecognised type such as "video" to Theory.
 */
package com.selrobex.android.ui.learning_centre.enums

import org.junit.Assert.assertEquals
import org.junit.Test

class LessonTypesTest {

    @Test
    fun serverLessonTypesAreReadIgnoringCaseAndUnknownOnesAreTheory() {
        assertEquals(LessonTypes.SuccessStory, LessonTypes.fromServerString("SuccessStory"))
        assertEquals(LessonTypes.Tip, LessonTypes.fromServerString("tips"))
        assertEquals(LessonTypes.Quiz, LessonTypes.fromServerString("QUIZ"))
        assertEquals(LessonTypes.Theory, LessonTypes.fromServerString("video"))
    }
}
