/*
 * Checks how ChangeMemberNameStateMapper turns the change-name view model's state into view flags.
 * The name check's verdict (left unset, false or true) selects a neutral, errored or validated
 * input, and only a valid name enables continue.
 */
package viewstate

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.features.feature_change_member_name.viewmodel.ObtaToViewModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChangeMemberNameStateMapperTest {

    private val mapper = ChangeMemberNameStateMapper(ApplicationProvider.getApplicationContext())

    @Test
    fun theNameCheckVerdictDrivesTheInputAndTheContinueButton() {
        // not checked yet: neutral input, the check in progress, no continue
        val pending = mapper.toViewState(ObtaToViewModel.State(memberName = "anna"))
        assertTrue(pending.isDefault)
        assertTrue(pending.isProgressVisible)
        assertFalse(pending.isContinueButtonEnabled)

        // False means the name failed the check: the input shows an error and progress stops.
        val taken = mapper.toViewState(ObtaToViewModel.State(memberName = "anna", isMemberNameValid = false))
        assertTrue(taken.isErrored)
        assertFalse(taken.isProgressVisible)
        assertFalse(taken.isContinueButtonEnabled)

        // Only a true verdict enables continue.
        val free = mapper.toViewState(ObtaToViewModel.State(memberName = "anna", isMemberNameValid = true))
        assertTrue(free.isValidated)
        assertTrue(free.isContinueButtonEnabled)

        // too short to be checked
        assertFalse(mapper.toViewState(ObtaToViewModel.State(memberName = "an")).isProgressVisible)
    }
}
