/*
 * Checks how AssistantSurveyStateMapper turns the survey view model's State into the flags and
 * text the survey dialog shows. Three states are mapped with a Robolectric application context: no
 * thumb chosen, a positive thumb with text and a survey type, and a negative thumb alone.
 */
package app.survey.ui

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModel.State
import com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModel.State.ProvidedFeedback
import com.selrobex.android.dialogs.assistant_survey.viewmodel.SurveyType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AssistantSurveyStateMapperTest {

    private val mapper = AssistantSurveyStateMapper(ApplicationProvider.getApplicationContext())

    @Test
    fun submitNeedsAThumbAndOnlyTheChosenThumbIsFilled() {
        // A default State holds no thumb choice, so submit stays disabled until one is picked, and
        // the feedback text comes out as an empty string.
        val none = mapper.mapState(State())
        assertFalse(none.isSubmitButtonEnabled)
        assertTrue(none.isThumbUpOutlineVisible && none.isThumbDownOutlineVisible)
        assertFalse(none.isThumbUpFilledVisible || none.isThumbDownFilledVisible)
        assertEquals("", none.feedbackText)

        // A chosen thumb swaps its outline for the filled icon and selects its label, while the
        // other thumb keeps its outline; the text and the survey type pass through unchanged.
        val up = mapper.mapState(State(ProvidedFeedback.POSITIVE, "great", SurveyType.SMART_FOOD_SCAN))
        assertTrue(up.isSubmitButtonEnabled)
        assertTrue(up.isThumbUpSelected && up.isThumbUpFilledVisible && up.isGoodTextSelected)
        assertFalse(up.isThumbUpOutlineVisible || up.isThumbDownSelected || up.isBadTextSelected)
        assertTrue(up.isThumbDownOutlineVisible)
        assertEquals("great", up.feedbackText)
        assertEquals(SurveyType.SMART_FOOD_SCAN, up.surveyType)

        // Submit is enabled by the thumb alone; no feedback text is needed.
        val down = mapper.mapState(State(ProvidedFeedback.NEGATIVE))
        assertTrue(down.isSubmitButtonEnabled)
        assertTrue(down.isThumbDownSelected && down.isThumbDownFilledVisible && down.isBadTextSelected)
        assertTrue(down.isThumbUpOutlineVisible)
        assertFalse(down.isThumbDownOutlineVisible || down.isThumbUpSelected)
    }
}
