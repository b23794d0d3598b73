/*
 * Checks that AvoCheckInAnalytics turns check-in page views into Avo events that reach a listener.
 * An Avo on the production environment passes each logged event to RecordingDestination, and the
 * analytics reaches that Avo only through the loader's saveData. The test tracks three pages,
 * flushes, then compares the destination's ordered names and properties.
 */
package com.selrobex.android.features.feature_goal_checkin.analytics

import app.analytics.EventListener
import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.features.feature_goal_checkin.CheckInPage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import sh.avo.Avo
import sh.avo.AvoEnv

class AvoCheckInAnalyticsTest {

    /**
     * Keeps events in arrival order so the whole sequence is compared; the other callbacks stay
     * empty because only events are checked.
     */
    private class RecordingDestination : EventListener {
        val events = mutableListOf<Pair<String, Map<String, *>>>()

        override fun onInit(env: AvoEnv) {}

        override fun onReset() {}

        override fun logEvent(eventName: String, eventProperties: Map<String, *>) {
            events += eventName to eventProperties
        }

        override fun identify(userId: String) {}

        override fun setUserProperties(userId: String, userProperties: Map<String, *>) {}
    }

    @Test
    fun checkInPagesAndTheSavedTargetReachAvoWithThePathLabel() = runBlocking {
        val destination = RecordingDestination()
        val avo = Avo(AvoEnv.PROD, destination)
        // saveData returns the same Avo, so each event the analytics sends lands in destination.
        val analytics = AvoCheckInAnalytics(object : AsyncDataLoader {
            override suspend fun loadData() {}
            override suspend fun saveData(): Avo = avo
        })

        analytics.trackPage(CheckInPage.GOAL_WEIGHT, CheckInPath.ABOVE_GOAL_WEIGHT_AND_PLATEAU)
        // the barrier and health-goal pages have no event
        analytics.trackPage(CheckInPage.BARRIERS, CheckInPath.BELOW_GOAL_WEIGHT_OR_DROPPING_5_PERCENT)
        // NONE maps to an empty checkin_path label, as the expected list shows.
        analytics.trackPage(CheckInPage.RECOMMENDATION, CheckInPath.NONE)
        // After flushing, custom_target_saved with origin check_in is expected after both page
        // events and is the only entry tied to no page.
        analytics.flushEvents()

        assertEquals(
            listOf(
                "page_view_checkin_goal_weight" to mapOf("checkin_path" to "checkin_plateau"),
                "page_view_checkin_recommendation" to mapOf("checkin_path" to ""),
                "custom_target_saved" to mapOf("origin" to "check_in"),
            ),
            destination.events,
        )
    }
}
