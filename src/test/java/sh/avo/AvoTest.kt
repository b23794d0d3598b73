/*
 * Checks that Avo hands its environment, tracked events and user properties to an EventListener
 * destination, turning enum values into the strings the destination receives.
 */
package sh.avo

import app.analytics.EventListener
import org.junit.Assert.assertEquals
import org.junit.Test

class AvoTest {

    /**
     * Keeps logEvent and setUserProperties calls in order in one list. User properties are filed
     * under the name "user <id>", so both kinds can be told apart.
     */
    private class RecordingDestination : EventListener {
        val calls = mutableListOf<Pair<String, Map<String, *>>>()
        var startedIn: AvoEnv? = null

        override fun onInit(env: AvoEnv) {
            startedIn = env
        }

        override fun onReset() {}

        override fun logEvent(eventName: String, eventProperties: Map<String, *>) {
            calls += eventName to eventProperties
        }

        override fun identify(userId: String) {}

        override fun setUserProperties(userId: String, userProperties: Map<String, *>) {
            calls += "user $userId" to userProperties
        }
    }

    @Test
    fun eventsAndUserPropertiesReachTheDestination() {
        val destination = RecordingDestination()
        val avo = Avo(AvoEnv.PROD, destination)
        // the destination cannot start with an API key, so Avo falls back to a plain start
        assertEquals(AvoEnv.PROD, destination.startedIn)

        avo.trackWidgetAdd(listOf(Avo.Widget.SMALL_ENERGY, Avo.Widget.MEDIUM_HISTORY))
        avo.setUserProperties("42", Avo.AppLanguageCode.DE, Avo.AppRegionCode.AU)

        // The widget event comes first and the user properties second, in the order of the two
        // calls above.
        val (event, properties) = destination.calls[0]
        assertEquals("widget_add", event)
        // Widgets arrive as a list of lower-case names, and the event gets an action of "confirm".
        assertEquals(listOf("small_energy", "medium_history"), properties["widget"])
        assertEquals("confirm", properties["action"])
        assertEquals("user 42", destination.calls[1].first)
        assertEquals(mapOf("app_language_code" to "DE", "app_region_code" to "AU"), destination.calls[1].second)
    }
}
