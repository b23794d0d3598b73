/*
 * Feeds JSON bodies and errors to TrialResolver.resolve and checks the three result kinds. A Value
 * holds the named trial's remainingUses, a NoValue records why no count was reported, and a
 * Failure marks an unusable body or a passed exception.
 */
package com.selrobex.android.cores.core_network.dto.trial

import org.junit.Assert.assertEquals
import org.junit.Test

class TrialResolverTest {

    /**
     * The body names scan twice, and resolve is expected to return 3 from the first entry rather
     * than 9 from the last.
     */
    private val body = """[{"name":"scan","version":1,"used":2,"remainingUses":3},
        {"name":"assistant","remainingUses":null},{"name":"scan","remainingUses":9}]"""

    @Test
    fun remainingUsesAreReadForTheNamedTrial() {
        assertEquals(UserTrialRemainingResult.Value(3), TrialResolver.resolve(body, null, "scan"))
        assertEquals(
            UserTrialRemainingResult.NoValue(UserTrialRemainingResult.Reported.TRIAL_PRESENT_WITHOUT_VALUE),
            TrialResolver.resolve(body, null, "assistant")
        )
        assertEquals(
            UserTrialRemainingResult.NoValue(UserTrialRemainingResult.Reported.TRIAL_ABSENT_FROM_NON_EMPTY_LIST),
            TrialResolver.resolve(body, null, "planner")
        )
    }

    @Test
    fun unusableBodiesAndErrorsAreFailures() {
        // A single null element is enough to reject the whole array.
        assertEquals(
            UserTrialRemainingResult.Failure(UserTrialRemainingResult.Reason.NOT_ARRAY_OF_TRIAL_OBJECTS),
            TrialResolver.resolve("""[{"name":"scan"},null]""", null, "scan")
        )
        // A blank name is expected to leave no element that can be attributed to any trial.
        assertEquals(
            UserTrialRemainingResult.Failure(UserTrialRemainingResult.Reason.NO_ATTRIBUTABLE_ELEMENT),
            TrialResolver.resolve("""[{"name":" "}]""", null, "scan")
        )
        // A body of only whitespace and a NUL character counts as empty.
        assertEquals(
            "failure:empty_body",
            TrialResolver.resolve(" \u0000", null, "scan").describe()
        )
        // An exception wins over a readable body, and describe() reports the exception's simple
        // class name.
        assertEquals(
            "failure:exception:SocketTimeoutException",
            TrialResolver.resolve(body, java.net.SocketTimeoutException(), "scan").describe()
        )
    }
}
