/*
 * Checks under Robolectric, with a plain Application in place of the app's own, that the
 * password-recovery view-state mapper turns a State into what the screen shows. With the
 * link-expired flag set, the title, content and colour switch to their expired versions and the
 * email field is to be selected. With no flag and no email, the screen shows the recovery title in
 * the default colour, an empty email and a disabled continue button.
 */
package com.selrobex.android.ui.password_recovery

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.R
import com.selrobex.android.ui.password_recovery.ui.PasswordRecoveryViewStateMapper
import com.selrobex.android.ui.password_recovery.viewmodel.PasswordRecoveryFragmentViewModel.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PasswordRecoveryViewStateMapperTest {

    /**
     * Expected texts are read from the same resources the mapper uses, so the test compares
     * resource values rather than fixed wording.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val mapper = PasswordRecoveryViewStateMapper(context)

    @Test
    fun expiredLinkSwitchesTitleContentAndColour() {
        val expired = mapper.mapToViewState(State(shouldTriggerLinkExpiredMode = true, email = "a@b.example"))
        assertEquals(context.getString(R.string.linkExpiredTitle), expired.title)
        assertEquals(context.getString(R.string.linkExpiredContent), expired.contentText)
        // The colour is compared as a resource id, not as a resolved colour value.
        assertEquals(R.color.linkExpiredContentText, expired.contentTextColor)
        // With the flag set and an email present, the view state asks for the email to be
        // selected.
        assertTrue(expired.shouldTriggerEmailSelection)

        // Without the flag (null) the screen is the plain recovery form; no email, nothing to select.
        val recovery = mapper.mapToViewState(State(email = null))
        assertEquals(context.getString(R.string.passwordRecoveryTitle), recovery.title)
        assertEquals(R.color.defaultContentText, recovery.contentTextColor)
        // A null email is shown as an empty string.
        assertEquals("", recovery.displayedEmail)
        assertFalse(recovery.shouldTriggerEmailSelection)
        // With no email, continue is expected to stay off.
        assertFalse(recovery.isContinueButtonEnabled)
    }
}
