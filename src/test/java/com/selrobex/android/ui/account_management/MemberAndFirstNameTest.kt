/*
 * Drives a signed-in member's account page through the app's own screens against a local test
 * server. The first test changes the member name, which first requires signing in again, and
 * checks that a taken name is refused and a free one accepted. It then changes the first name and
 * compares what the page shows with the local account and the user attributes, and ends by signing
 * out and in as another member and checking her page. The second test stops the server once
 * sign-in has succeeded and expects a toast from the change screen. Dialogs are found by tag
 * through a polling helper.
 */
package com.selrobex.android.ui.account_management

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.follow
import com.selrobex.android.testing.UserSteps.followWithIntent
import com.selrobex.android.testing.UserSteps.nodes
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.post
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.testing.UserSteps.signOutAndSignIn
import com.selrobex.android.testing.UserSteps.returnResult
import com.selrobex.android.testing.UserSteps.tap
import com.selrobex.android.testing.UserSteps.tapText
import com.selrobex.android.testing.UserSteps.texts
import com.selrobex.android.testing.UserSteps.type
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.server.Backend
import com.squareup.picasso.Picasso
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * From the Me tab's account page a member changes the member name (after signing in again; a taken name is
 * refused) and the first name; the server keeps both and the page shows them, and not to the member who signs in after a Logout.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class MemberAndFirstNameTest {
    private lateinit var backend: Backend
    private lateinit var launcher: Launcher
    /**
     * Read when the test instance is built; JUnit builds one instance for each test method.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        launcher = Launcher()
    }

    @After
    fun stopServer() {
        // settle runs while the launcher and the server are still up; the launcher is closed
        // before the server stops.
        settle()
        launcher.close()
        backend.stop()
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun memberAndFirstNameAreChanged() {
        // Registered straight on the server, not through the app. This supplies the taken name
        // that the change screen must refuse and the first name Selma that is checked at the end.
        assertEquals(200, post(backend, "REGISTER_ACCOUNT", """{"email":"tia@example.com","memberName":"tia_taken","firstName":"Selma","password":"secret12","countryCode":"US"}"""))
        // gil signs up through the app's own client, and the account page that opens below must
        // show gil's email and member name.
        onIo {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context, listOf(arrayOf("email", "gil@example.com"), arrayOf("memberName", "gil_oldname"),
                    arrayOf("password", "secret12"), arrayOf("countryCode", "US")))
        }
        val main = launcher.launch() as BottomNavigationActivity
        tap(main, R.id.fourthTabId)
        tap(main, R.id.first_name_add_btn)
        val account = follow(main)
        awaitUntil { texts(account).containsAll(listOf("gil@example.com", "gil_oldname")) }

        // Member name: the app asks the member to sign in again, then opens the change screen.
        tapText(account, context.getString(R.string.member_name))
        // Each dialog is looked up by tag only once its view exists, so the tap lands on a view
        // that has been created.
        tapText(dialog(account, "SignInRequiredDialog").requireView(), context.getString(R.string.okButton))
        dialog(account, "SignInBottomSheet").requireView().findViewById<View>(R.id.sign_in_sheet_sign_in).performClick()
        // The intent is kept so it can later be given to returnResult, together with this screen
        // and the account page.
        val (signIn, signInIntent) = followWithIntent(account)
        type(signIn, R.id.signInEmailMemberNameInput, "gil_oldname")
        type(signIn, R.id.signInPasswordInput, "secret12")
        tap(signIn, R.id.signInButton)
        val (change, changeIntent) = followWithIntent(signIn)
        // Nothing typed yet: no name is said to be unavailable.
        val unavailable = context.getString(R.string.memberNameUnavailable, "").trim()
        assertFalse(texts(change).toString(), texts(change).any { it.startsWith(unavailable) })
        // A name another member has is refused: the check's message under the field, and Continue stays off.
        type(change, R.id.obtaToMemberNameInput, "tia_taken")
        val continueButton = change.findViewById<View>(R.id.obtaToMemberNameContinueButton)
        // Waits until the availability check's progress view is hidden, so the message and the
        // button state read below are the result of that check.
        awaitUntil { !change.findViewById<View>(R.id.obtaToMemberNameProgressViewHack).isShown }
        assertTrue(texts(change).contains(context.getString(R.string.memberNameUnavailable, "tia_taken")))
        assertFalse(continueButton.isEnabled)
        // A free name is taken: no message, and Continue is on.
        type(change, R.id.obtaToMemberNameInput, "gil_newname")
        awaitUntil { continueButton.isEnabled }
        assertFalse(texts(change).toString(), texts(change).any { it.startsWith(unavailable) })
        continueButton.performClick()
        // The confirm button exists only after Continue is pressed; waiting for it avoids tapping
        // a view that is not there yet.
        awaitUntil { change.findViewById<View>(R.id.confirmButton) != null }
        tap(change, R.id.confirmButton)
        // Results go back in the reverse order of opening: first from the change screen to
        // sign-in, then from sign-in to the account page, each with the intent that started it.
        returnResult(change, signIn, changeIntent)
        returnResult(signIn, account, signInIntent)
        awaitUntil { texts(account).contains("gil_newname") }
        assertEquals("gil_newname", onIo { Account.get(context) }.name)

        // First name.
        tapText(account, context.getString(R.string.first_name))
        val (firstName, firstNameIntent) = followWithIntent(account)
        // The first-name screen is built with Compose. Its input is found as the first semantics
        // node that offers a SetText action, and the text is set by invoking that action.
        awaitUntil { nodes(firstName).any { it.config.getOrNull(SemanticsActions.SetText) != null } }
        nodes(firstName).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Gilda"))
        tapText(firstName, context.getString(R.string.continueButton))
        returnResult(firstName, account, firstNameIntent)
        awaitUntil { texts(account).contains("Gilda") }
        assertEquals(context.getString(R.string.first_name_updated), ShadowToast.getTextOfLatestToast())
        // The first name is also read back through the user attributes, not only from the page.
        assertEquals("Gilda", onIo { CommunicationHelper.getUserAttributes(context) }.firstName)

        // Gil logs out and Tia, whose first name is Selma (given on another device), signs in: her account page shows hers, none of Gil's.
        val next = signOutAndSignIn(launcher, main, "tia_taken")
        tap(next, R.id.fourthTabId)
        tap(next, R.id.first_name_add_btn)
        val hers = follow(next)
        awaitUntil { texts(hers).containsAll(listOf("tia@example.com", "tia_taken")) }
        // The new member's page must not show gil's first name, and must show her own, Selma,
        // which was given only in the server registration.
        assertFalse(texts(hers).toString(), texts(hers).contains("Gilda"))
        assertTrue(texts(hers).toString(), texts(hers).contains("Selma"))
    }

    @Test
    fun changeScreenSaysSoWhenItsNameRulesDoNotLoad() {
        onIo {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context, listOf(arrayOf("email", "ida@example.com"), arrayOf("memberName", "ida_oldname"),
                    arrayOf("password", "secret12"), arrayOf("countryCode", "US")))
        }
        val main = launcher.launch() as BottomNavigationActivity
        tap(main, R.id.fourthTabId)
        tap(main, R.id.first_name_add_btn)
        val account = follow(main)
        awaitUntil { texts(account).contains("ida_oldname") }
        tapText(account, context.getString(R.string.member_name))
        tapText(dialog(account, "SignInRequiredDialog").requireView(), context.getString(R.string.okButton))
        dialog(account, "SignInBottomSheet").requireView().findViewById<View>(R.id.sign_in_sheet_sign_in).performClick()
        val signIn = follow(account)
        type(signIn, R.id.signInEmailMemberNameInput, "ida_oldname")
        type(signIn, R.id.signInPasswordInput, "secret12")
        tap(signIn, R.id.signInButton)
        // The network goes once the sign-in is checked: the change screen can't load its name rules, and says so.
        awaitUntil { shadowOf(signIn).peekNextStartedActivity() != null }
        backend.stop()
        // The toast count taken before following is a baseline, so the wait passes only when a
        // toast is shown afterwards.
        val toasts = ShadowToast.shownToastCount()
        follow(signIn)
        awaitUntil { ShadowToast.shownToastCount() > toasts }
    }

    /**
     * Polls until a DialogFragment with the given tag is found in the parent manager of any
     * fragment the activity holds and that dialog's view has been created.
     */
    private fun dialog(activity: Activity, tag: String): DialogFragment {
        var found: DialogFragment? = null
        awaitUntil {
            found = (activity as FragmentActivity).supportFragmentManager.fragments
                .firstNotNullOfOrNull { it.parentFragmentManager.findFragmentByTag(tag) as? DialogFragment }
            found?.view != null
        }
        // Non-null here, because the wait ends only once found has a view.
        return found!!
    }
}
