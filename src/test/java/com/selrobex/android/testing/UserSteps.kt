package com.selrobex.android.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selrobex.android.R
import com.selrobex.android.ui.customviews.CustomTextInputLayout
import com.selrobex.android.ui.activity.StartupActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.fragments.SignInFragment
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.server.Backend
import java.net.HttpURLConnection
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What a user does on the screens, with the paused main looper run while the app works: shared by the job tests. */
object UserSteps {
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))

    /** Runs the main looper until [done]; the app loads and calls the server off the main thread. */
    fun awaitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            idle()
            Thread.sleep(10)
        }
        idle()
    }

    /**
     * Runs the main looper until the app's background work has stopped (no coroutine worker in the app's code for a
     * while), or 15 s: a test calls it before it ends, so that the work the app goes on with (the operations queued at
     * each activity start, which use this test's app) doesn't run on into the next test.
     */
    fun settle() {
        val deadline = System.currentTimeMillis() + 15_000
        var quiet = 0
        while (quiet < 30 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            val busy = Thread.getAllStackTraces().any { (thread, stack) ->
                thread.name.startsWith("DefaultDispatcher-worker") && thread.state == Thread.State.RUNNABLE &&
                    stack.any { it.className.startsWith("com.selrobex") }
            }
            quiet = if (busy) 0 else quiet + 1
        }
    }

    fun <T> onIo(work: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { work() }
        awaitUntil { job.isCompleted }
        return runBlocking { job.await() }
    }

    /** The activity that [from] starts next, created from its intent as Android would, and that intent. */
    fun followWithIntent(from: Activity): Pair<Activity, Intent> {
        var next: Intent? = null
        awaitUntil { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(next!!.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, next).setup().get().also { idle() } to next!!
    }

    fun follow(from: Activity): Activity = followWithIntent(from).first

    /** Hands a finished [child]'s result to the [parent] that started it with [started]. */
    fun returnResult(child: Activity, parent: Activity, started: Intent) {
        awaitUntil { child.isFinishing }
        shadowOf(parent).receiveResult(started, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        idle()
    }

    inline fun <reified T : Fragment> awaitFragment(activity: Activity): T {
        var shown: T? = null
        awaitUntil { (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull()?.takeIf { it.view != null }.also { shown = it } != null }
        return shown!!
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<CustomTextInputLayout>(id).helper.editText.setText(text)
        idle()
    }

    fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** The texts shown in [root]: its text views, and the Compose content in it. */
    fun texts(root: View): List<String> {
        val texts = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.isShown) texts.add(v.text.toString())
            if (v is RootForTest) nodes(v).forEach { n -> n.config.getOrNull(SemanticsProperties.Text)?.forEach { texts.add(it.text) } }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return texts
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** The Compose nodes in [activity] as a user meets them (merged). */
    fun nodes(activity: Activity): List<SemanticsNode> {
        val roots = ArrayList<RootForTest>()
        fun walk(v: View) {
            if (v is RootForTest) { layOut(v); roots.add(v) }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return roots.flatMap { nodes(it) }
    }

    /**
     * Measures and lays out a laid-out Compose view again, as the display's next frame does: Robolectric draws no window, so
     * content that a screen's load adds after its first layout (the Settings rows) is otherwise never measured, and never shows.
     */
    fun layOut(view: View) {
        if (!view.isLaidOut) return
        view.forceLayout()
        view.measure(View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY))
        view.layout(view.left, view.top, view.right, view.bottom)
    }

    private fun nodes(root: RootForTest) = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    /** Taps the Compose element that shows [text] and is enabled. */
    fun tapText(activity: Activity, text: String) {
        var node: SemanticsNode? = null
        awaitUntil {
            node = nodes(activity).firstOrNull { n ->
                n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } &&
                    n.config.getOrNull(SemanticsActions.OnClick) != null && n.config.getOrNull(SemanticsProperties.Disabled) == null
            }
            node != null
        }
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Taps the text view or button that shows [text] in [root]. */
    fun tapText(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(root)!!.performClick()
        idle()
    }

    /**
     * The member on [main] signs out (Me tab, Settings, Logout, confirmed), and [memberName] (password secret12) signs in from
     * the start screen that opens (which [atStart] checks first): returns her main screen. A test with a Compose rule passes
     * its [frame] (the rule's waitForIdle), which alone draws Compose screens under the rule.
     */
    fun signOutAndSignIn(launcher: Launcher, main: Activity, memberName: String, atStart: (Activity) -> Unit = {}, frame: () -> Unit = {}): Activity {
        val registration = signOut(launcher, main, frame)
        atStart(registration)
        tap(registration, R.id.rows_label)
        val signIn = launcher.follow()!!
        val screen = awaitFragment<SignInFragment>(signIn)
        type(signIn, R.id.signInEmailMemberNameInput, memberName)
        type(signIn, R.id.signInPasswordInput, "secret12")
        screen.requireView().findViewById<View>(R.id.signInButton).performClick()
        var main: Intent? = null
        awaitUntil { shadowOf(signIn).nextStartedActivity?.also { println("signed in -> $it") }?.takeIf { it.component?.className == BottomNavigationActivity::class.java.name }.also { main = it } != null }
        return launcher.open(main!!)
    }

    /** The member on [main] signs out (Me tab, Settings, Logout, confirmed): returns the start screen that opens. */
    fun signOut(launcher: Launcher, main: Activity, frame: () -> Unit = {}): Activity {
        main.findViewById<View>(R.id.fourthTabId).performClick()
        awaitFragment<MeFragment>(main).requireView().findViewById<View>(R.id.commonHeaderCta).performClick()
        val settings = launcher.follow()!!
        fun logout() = nodes(settings).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Logout" } }
        awaitUntil { frame(); nodes(settings).any { SemanticsActions.ScrollBy in it.config } }
        // Scrolled down until Logout shows (its rows come with the screen's load, later under load).
        awaitUntil { frame(); logout() != null || run { nodes(settings).first { SemanticsActions.ScrollBy in it.config }.config[SemanticsActions.ScrollBy].action!!(0f, 800f); false } }
        generateSequence(logout()) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        idle(); frame()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var start: Intent? = null
        awaitUntil { shadowOf(settings).nextStartedActivity?.also { println("signed out -> $it") }?.takeIf { it.component?.className == StartupActivity::class.java.name }.also { start = it } != null }
        return launcher.open(start!!)
    }

    fun post(backend: Backend, name: String, body: String): Int {
        val connection = URI(backend.url(name)).toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        return connection.responseCode
    }
}
