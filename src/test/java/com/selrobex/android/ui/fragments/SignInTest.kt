/*
 * Runs twice through the parameter list, once signing in with the member name and once with the
 * e-mail address, always with the same account. The account is registered straight on the local
 * Backend before the app starts. UserSteps helpers then move from StartupActivity through the
 * registration screen to sign-in and wait for each screen. A wrong password has to bring up the
 * failure dialog first, and only then does the right password have to reach the main screen and
 * store credentials.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.provider.FirebaseInitProvider
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitFragment
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.follow
import com.selrobex.android.testing.UserSteps.followWithIntent
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.post
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.testing.UserSteps.tap
import com.selrobex.android.testing.UserSteps.texts
import com.selrobex.android.testing.UserSteps.type
import com.selrobex.android.ui.activity.StartupActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.server.Backend
import com.squareup.picasso.Picasso
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/**
 * From the launcher, a member signs in with the member name or with the e-mail address; a wrong password
 * shows the server's message, the right one opens the main screen and the device keeps the member's credentials.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class SignInTest(private val signInName: String) {
    private lateinit var backend: Backend

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        // Creates Firebase's init provider before any activity is built.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    }

    @After
    fun stopServer() {
        // settle() is called while the backend is still running; stopping comes after it.
        settle()
        backend.stop()
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun memberSignsInFromTheLauncher() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Registers the account on the server directly and expects status 200; the password
        // secret12 is the one typed later.
        assertEquals(200, post(backend, "REGISTER_ACCOUNT", """{"email":"sam@example.com","memberName":"sam_signin","password":"secret12","countryCode":"US"}"""))
        val registration = follow(Robolectric.buildActivity(StartupActivity::class.java).setup().get())
        // Tapping rows_label on the registration screen leads to the sign-in activity that the
        // next follow returns.
        tap(registration, R.id.rows_label)
        val signIn = follow(registration)
        val screen = awaitFragment<SignInFragment>(signIn)

        type(signIn, R.id.signInEmailMemberNameInput, signInName)
        type(signIn, R.id.signInPasswordInput, "wrong-password")
        tap(signIn, R.id.signInButton)
        var failed: DialogFragment? = null
        // The lambda stores the dialog in failed while checking that its view exists, so the wait
        // and the checks after it use the same dialog instance.
        awaitUntil { (screen.parentFragmentManager.findFragmentByTag("SignInFailedDialog") as? DialogFragment)?.also { failed = it }?.view != null }
        val shown = texts(failed!!.requireView())
        // containsAll ignores order and any other texts, but both the app's sign-in-failed string
        // and the server's message must be present.
        assertTrue(shown.toString(), shown.containsAll(listOf(context.getString(R.string.sign_in_failed), "The member name or password is wrong")))
        // The dialog is dismissed before the second attempt, and only the password is retyped, so
        // the name field keeps signInName.
        failed!!.dismiss()

        type(signIn, R.id.signInPasswordInput, "secret12")
        tap(signIn, R.id.signInButton)
        // The second value from followWithIntent is the started Intent, and its component must be
        // BottomNavigationActivity.
        assertEquals(BottomNavigationActivity::class.java.name, followWithIntent(signIn).second.component?.className)
        val kept = onIo { Credentials.load(context) }!!
        // The stored member name and e-mail must both be present whichever of the two was typed,
        // and the account must be active.
        assertEquals(listOf("sam_signin", "sam@example.com", true), listOf(kept.userName(), kept.getEmail(), kept.isActive()))
    }

    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun names() = listOf(arrayOf("sam_signin"), arrayOf("sam@example.com"))
    }
}
