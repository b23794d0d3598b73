/*
 * Checks the thresholds in the password-reset state mapper. The call to action turns on at eight
 * password characters, and the strength indicator shows once a password is typed. The action-bar
 * title shows only after the scroll has passed the title's bottom edge. Each threshold is pinned
 * with a pair of cases on either side of its boundary.
 */
package com.selrobex.android.ui.password_reset

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.ui.password_reset.ui.PasswordResetStateMapper
import com.selrobex.android.ui.password_reset.viewmodel.ResetPasswordFragmentViewModel.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PasswordResetStateMapperTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val mapper = PasswordResetStateMapper(context)

    @Test
    fun continueNeedsEightCharactersAndTheBarTitleFollowsTheScroll() {
        // A default State is the empty form: call to action off, indicator hidden, bar title
        // hidden.
        val empty = mapper.map(State())
        assertFalse(empty.isCtaEnabled)
        assertTrue(empty.isPasswordPowerContainerIndicatorInvisible)
        assertFalse(empty.isActionBarTextVisible)

        // Seven characters is one short of the eight that the next case enables, so together they
        // pin the lower bound.
        assertFalse(mapper.map(State(password = "abc1234")).isCtaEnabled)
        // scrollY 141 is one past the bottom edge titleYPos + titleHeight = 100 + 40 = 140.
        val typed = mapper.map(State(password = "abcd1234", scrollY = 141, titleYPos = 100f, titleHeight = 40))
        assertTrue(typed.isCtaEnabled)
        assertFalse(typed.isPasswordPowerContainerIndicatorInvisible)
        // Scrolled past the title's bottom edge (100 + 40): the action bar shows the title.
        assertTrue(typed.isActionBarTextVisible)
        assertTrue(typed.isSignInSeparatorVisible)
        assertEquals("abcd1234", typed.passwordText)
        // At exactly 140 the title stays hidden, so the scroll must exceed the bottom edge, not
        // just reach it.
        assertFalse(mapper.map(State(password = "abcd1234", scrollY = 140, titleYPos = 100f, titleHeight = 40)).isActionBarTextVisible)
    }
}
