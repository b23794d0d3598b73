package com.selrobex.android.ui.password_reset

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.DialogFragment
import com.selrobex.android.R
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitFragment
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.post
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.testing.UserSteps.tap
import com.selrobex.android.testing.UserSteps.texts
import com.selrobex.android.testing.UserSteps.type
import com.selrobex.android.ui.activity.StartupActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.fragments.SignInFragment
import com.selrobex.android.ui.password_recovery.ui.PasswordRecoveryFragment
import com.selrobex.android.ui.password_reset.ui.ResetPasswordFragment
import com.selrobex.android.ui.password_reset_confirmation.ui.PasswordResetConfirmationFragment
import com.selrobex.server.Backend
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From sign-in, a member who forgot the password asks for a reset; the link the server gives opens the reset
 * screen, the new password is set (a used link is refused with the server's message) and signs in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class PasswordResetTest {
    private lateinit var backend: Backend
    private lateinit var launcher: Launcher
    private val console = System.out

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        launcher = Launcher()
    }

    @After
    fun stopServer() {
        settle()
        System.setOut(console)
        backend.stop()
        launcher.close()
    }

    @Test
    fun forgottenPasswordIsResetThroughTheLink() {
        assertEquals(200, post(backend, "REGISTER_ACCOUNT", """{"email":"fay@example.org","memberName":"fay_forgot","password":"secret12","countryCode":"US"}"""))
        val registration = launcher.launch()
        tap(registration, R.id.rows_label)
        val signIn = launcher.follow()!!
        type(signIn, R.id.signInEmailMemberNameInput, "fay_f")
        tap(signIn, R.id.signInForgotPasswordLink)

        // The recovery screen takes what was typed; the member corrects it to the e-mail address and continues.
        awaitFragment<PasswordRecoveryFragment>(signIn)
        type(signIn, R.id.create_account_email_member_name_input, "fay@example.org")
        val continueButton = signIn.findViewById<View>(R.id.create_account_email_continue_button)
        assertTrue("Continue off after an edit", continueButton.isEnabled)
        // This server has no mail: it prints the link that the mail would carry.
        val printed = ByteArrayOutputStream()
        System.setOut(PrintStream(printed, true))
        continueButton.performClick()
        awaitFragment<PasswordResetConfirmationFragment>(signIn)
        System.setOut(console)
        val link = Regex("""https://\S+""").find(printed.toString())?.value
        assertNotNull("no reset link: $printed", link)

        // The link opens the app at its launcher activity, which hands it on to the reset screen in a new task.
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        assertEquals(StartupActivity::class.java.name, signIn.packageManager.resolveActivity(view, 0)?.activityInfo?.name)
        val reset = resetWith(view, "newsecret3")
        assertTrue("the sign-in screen below stays", signIn.isDestroyed)
        val signInAgain = awaitFragment<SignInFragment>(reset)
        assertTrue(signInAgain.requireView().findViewById<View>(R.id.successResetBannerContainer).isShown)

        type(reset, R.id.signInEmailMemberNameInput, "fay_forgot")
        type(reset, R.id.signInPasswordInput, "newsecret3")
        tap(reset, R.id.signInButton)
        assertEquals(BottomNavigationActivity::class.java, launcher.follow()?.javaClass)

        // The link was used: the server refuses it again, with its message.
        val again = resetWith(view, "othersecret4")
        var refused: DialogFragment? = null
        awaitUntil { (awaitFragment<ResetPasswordFragment>(again).parentFragmentManager.findFragmentByTag("PasswordResetConfirmationDialog") as? DialogFragment)?.also { refused = it }?.view != null }
        assertTrue(texts(refused!!.requireView()).contains("This reset link is no longer valid"))
        assertFalse(again.isFinishing)
    }

    /** Opens the reset link as Android does and sets [password] on the screen it routes to. */
    private fun resetWith(link: Intent, password: String): Activity {
        val reset = launcher.open(link)
        awaitFragment<ResetPasswordFragment>(reset)
        type(reset, R.id.create_account_password_input, password)
        tap(reset, R.id.create_account_password_continue_button)
        return reset
    }
}
