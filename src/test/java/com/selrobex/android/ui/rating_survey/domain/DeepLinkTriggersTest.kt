/*
 * Pins how DeepLinkTriggers.resolveTriggerPoint reads a campaign trigger from three link shapes. A
 * bare survey link gives its trigger query value, or an empty string without one. An https app
 * link prefers its own trigger over the one inside its encoded dl parameter, and gives null
 * without dl. A custom-scheme link counts as its own trigger only when it names the survey
 * destination under the app's scheme.
 */
package com.selrobex.android.ui.rating_survey.domain

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeepLinkTriggersTest {

    @Test
    fun bareSurveyLinkGivesItsTrigger() {
        assertEquals("free14days", DeepLinkTriggers.resolveTriggerPoint("fpssurvey?trigger=free14days"))
        // Empty, not null: null is what the later cases expect for links that give no trigger
        // point.
        assertEquals("", DeepLinkTriggers.resolveTriggerPoint("fpssurvey"))
    }

    @Test
    fun appLinkPrefersItsOwnTriggerOverTheNestedOne() {
        // The dl value is URL-encoded and decodes to fpssurvey?trigger=inner, which is then read
        // like the bare link above.
        val nested = "https://link.nutriapp.example/?dl=fpssurvey%3Ftrigger%3Dinner"
        assertEquals("inner", DeepLinkTriggers.resolveTriggerPoint(nested))
        assertEquals("outer", DeepLinkTriggers.resolveTriggerPoint("$nested&trigger=outer"))
        // an app link without "dl" has no trigger point
        assertNull(DeepLinkTriggers.resolveTriggerPoint("https://link.nutriapp.example/?trigger=outer"))
    }

    @Test
    fun destinationLinkIsItsOwnTriggerOnlyWhenItOpensTheSurvey() {
        // The host is itself the trigger here; a different host or a different scheme gives null
        // on the next lines.
        assertEquals("free14days", DeepLinkTriggers.resolveTriggerPoint("nutriapp://free14days"))
        assertNull(DeepLinkTriggers.resolveTriggerPoint("nutriapp://diary"))
        assertNull(DeepLinkTriggers.resolveTriggerPoint("other://free14days"))
    }
}
