/*
 * Checks how GamificationInfoStateMapper turns the info sheet's state into view text under
 * Robolectric, with expected strings read from the same resources. One test covers three origins:
 * my_achievements, my_weight, and an unrecognised one, which gets the full diary layout. The
 * origin, not only the state's flag, decides whether the all-badges button shows.
 */
package com.selrobex.android.ui.gamification

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GamificationInfoStateMapperTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * The mapper gets the same context the assertions read their expected strings from.
     */
    private val mapper = GamificationInfoStateMapper(context)

    @Test
    fun theSheetOriginChoosesWhatTheInfoSheetShows() {
        // from my achievements: no description, the all-badges button as the state says
        val achievements = mapper.toViewState(GamificationInfoBottomSheetViewModel.State(shouldShowAllBadges = true, origin = "my_achievements"))
        assertEquals(context.getString(R.string.achievementsInfoTitle), achievements.titleText)
        assertFalse(achievements.shouldShowDescription)
        assertTrue(achievements.shouldShowAllBadges)

        // from my weight: two sections, no callout, never the all-badges button
        val weight = mapper.toViewState(GamificationInfoBottomSheetViewModel.State(shouldShowAllBadges = true, origin = "my_weight"))
        assertEquals(context.getString(R.string.weightInfoTitle), weight.titleText)
        // Empty strings stand for the callout and third section this origin leaves out.
        assertEquals("", weight.calloutText)
        assertEquals("", weight.section3Title)
        assertFalse(weight.shouldShowAllBadges)

        // from the diary (and any other origin): every section and the callout
        val diary = mapper.toViewState(GamificationInfoBottomSheetViewModel.State(origin = "somewhere"))
        assertEquals(context.getString(R.string.gamificationInfoTitle), diary.titleText)
        assertEquals(context.getString(R.string.gamificationInfoCalloutText), diary.calloutText)
        assertEquals(context.getString(R.string.gamificationInfoCalloutTitle), diary.section4Title)
        assertTrue(diary.shouldShowDescription)
    }
}
