package com.selrobex.android.ui.goal_checkin

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RemoteSegmentationAnswerStatusTest {

    @Test
    fun segmentationCountsAsAnsweredOnlyWithNonBlankText() {
        val parse = RemoteSegmentationAnswerStatus.Companion::hasAnsweredIn
        // a selection in the responses list
        assertTrue(parse("""{"userResponses":{"onboarding_v1_11":{"responses":["lose weight"],"textResponse":null}}}"""))
        // only the free text of the "other" answer
        assertTrue(parse("""{"userResponses":{"onboarding_v1_20":{"responses":[],"textResponse":"time"}}}"""))
        // a bare value under the key
        assertTrue(parse("""{"userResponses":{"onboarding_v1_18":"sleep better"}}"""))
        // blank selections, blank text, nested items only
        assertFalse(parse("""{"userResponses":{"onboarding_v1_11":{"responses":[" ",["x"]],"textResponse":"  "}}}"""))
        // no answers at all, or not an object
        assertFalse(parse("""{"userResponses":{}}"""))
        assertFalse(parse("""{"userResponses":[]}"""))
        assertFalse(parse("""{}"""))
    }
}
