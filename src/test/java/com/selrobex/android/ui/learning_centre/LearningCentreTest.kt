package com.selrobex.android.ui.learning_centre

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.idle
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.post
import com.selrobex.android.testing.UserSteps.signOutAndSignIn
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.learning_centre.ui.activity.LessonOrCourseCompletePageActivity
import com.selrobex.server.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.UUID

/**
 * From the main screen: a premium member opens the learning centre from the Premium tab's home, sees the server's
 * courses, opens one, bookmarks it, reads a lesson and marks it read; the bookmark and the progress are kept on the server,
 * and the lesson-complete page shows the course's progress.
 */
@RunWith(RobolectricTestRunner::class)
// A tall screen, so that the saved list lays out all of its rows.
@Config(shadows = [ShadowSaxXml::class], qualifiers = "w360dp-h2000dp")
class LearningCentreTest {
    private lateinit var backend: Backend
    private lateinit var launcher: Launcher
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        launcher = Launcher()
    }

    @After
    fun stopServer() {
        settle()
        backend.stop()
        launcher.close()
        PremiumStatusManager.clearInstance()
    }

    @Test
    fun premiumMemberReadsALessonAndBookmarksACourseKeptOnTheServer() {
        signUp("lea@example.com", "lea_learns")
        // The test's own call: the account holds premium.
        serverUser("lea@example.com").setPremium()
        val main = launcher.launch() as BottomNavigationActivity
        awaitUntil { PremiumStatusManager.getInstance().isPremium() }
        main.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = BottomNavTab.Premium.fetchTabId()
        awaitUntil { main.findViewById<View>(R.id.evda_tec_row)?.isShown == true }
        main.findViewById<View>(R.id.evda_tec_row).performClick()
        val centre = launcher.follow()!!
        assertTrue(centre.javaClass.name, centre is EvdaTecMainActivity)
        awaitUntil { textView(centre, "Eating for energy") != null && textView(centre, "Understanding calories") != null }
        tap(centre, "Understanding calories")
        var course = launcher.follow()!!
        assertTrue(course.javaClass.name, course is OneCourseDisplayPageActivity)
        awaitUntil { textView(course, "What is a calorie?") != null && textView(course, "Reading labels") != null }

        // The course's bookmark: kept on the server.
        course.findViewById<View>(R.id.avatar_image).performClick()
        awaitUntil { 602L in serverUser("lea@example.com").get("courseBookmarks") as Set<*> }

        // Both lessons saved by their rows' bookmarks are on the Saved page's Lessons tab once back in the centre.
        for ((title, id) in listOf("What is a calorie?" to 621L, "Reading labels" to 622L)) {
            var row: View = textView(course, title)!!
            while (row.findViewById<View>(R.id.statusIcon) == null) row = row.parent as View
            row.findViewById<View>(R.id.statusIcon).performClick()
            awaitUntil { id in serverUser("lea@example.com").get("lessonBookmarks") as Set<*> }
        }
        course.onBackPressed()
        assertTrue(launcher.finished() === centre)
        val tabs = centre.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        tabs.selectedItemId = R.id.jp
        awaitUntil { textView(centre, context.getString(R.string.savedLessonsTabTitle)) != null }
        (textView(centre, context.getString(R.string.savedLessonsTabTitle))!!.parent as View).performClick()
        awaitUntil { textView(centre, "What is a calorie?") != null && textView(centre, "Reading labels") != null }
        tabs.selectedItemId = R.id.ap
        awaitUntil { textView(centre, "Understanding calories") != null }
        tap(centre, "Understanding calories")
        course = launcher.follow()!!
        awaitUntil { textView(course, "What is a calorie?") != null }

        // The first lesson: its text from the server; its "done" link, through the page's bridge, marks it read.
        tap(course, "What is a calorie?")
        val lesson = launcher.follow()!!
        val page = lesson.findViewById<WebView>(R.id.web_view)
        awaitUntil { shadowOf(page).lastLoadDataWithBaseURL?.data?.contains("A calorie is a unit of energy") == true }
        val bridge = shadowOf(page).getJavascriptInterface("Android")
        bridge.javaClass.getDeclaredMethod("onLinkClicked", String::class.java).apply { isAccessible = true }
            .invoke(bridge, "{\"action\":\"lesson-complete\"}")
        awaitUntil { 621L in serverUser("lea@example.com").get("completedLessons") as Set<*> }
        assertEquals(setOf(621L), serverUser("lea@example.com").get("completedLessons"))
        // The lesson-complete page shows the course's progress: one of its two lessons, a lesson (not the course) done.
        val complete = launcher.follow()!!
        assertTrue(complete.javaClass.name, complete is LessonOrCourseCompletePageActivity)
        awaitUntil { textView(complete, context.getString(R.string.completedCountFormat, "1", "2")) != null }
        assertTrue(textView(complete, context.getString(R.string.lessonCompleteHeader)) != null)

        // Lea signs out, and Nia, a premium member made on another device who saved nothing, signs in: her learning centre's
        // Saved tab lists none of Lea's course and lessons.
        var top: Activity = complete
        while (top !== main) top = launcher.back()!!
        assertEquals(200, post(backend, "REGISTER_ACCOUNT", """{"email":"nia@example.com","memberName":"nia_next","password":"secret12","countryCode":"US"}"""))
        serverUser("nia@example.com").setPremium()
        val next = signOutAndSignIn(launcher, main, "nia_next") as BottomNavigationActivity
        next.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = BottomNavTab.Premium.fetchTabId()
        awaitUntil { next.findViewById<View>(R.id.evda_tec_row)?.isShown == true }
        next.findViewById<View>(R.id.evda_tec_row).performClick()
        val hers = launcher.follow()!!
        awaitUntil { textView(hers, "Understanding calories") != null }
        settle()
        hers.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.jp
        awaitUntil { textView(hers, context.getString(R.string.savedLessonsTabTitle)) != null }
        assertEquals(null, textView(hers, "Understanding calories"))
        (textView(hers, context.getString(R.string.savedLessonsTabTitle))!!.parent as View).performClick()
        settle()
        assertEquals(listOf(null, null), listOf(textView(hers, "What is a calorie?"), textView(hers, "Reading labels")))
    }

    /**
     * The saved-courses link opens the learning centre on its Saved tab with the member's two saved courses, and its Lessons
     * tab the two saved lessons; the member reads the three lessons of one, each through the completion page's Next, which
     * says a lesson is done after one and two of three and the course after three.
     */
    @Test
    fun theSavedCoursesLinkShowsTheSavedCoursesAndTheCompletionPageFollowsACourseToItsEnd() {
        signUp("sam@example.com", "sam_saves")
        serverUser("sam@example.com").setPremium()
        // The member saved both courses on another device.
        @Suppress("UNCHECKED_CAST")
        (serverUser("sam@example.com").get("courseBookmarks") as MutableSet<Long>).addAll(listOf(601L, 602L))
        // And a lesson of each.
        @Suppress("UNCHECKED_CAST")
        (serverUser("sam@example.com").get("lessonBookmarks") as MutableSet<Long>).addAll(listOf(612L, 622L))
        // Which gave the member's saved courses and progress a new version, as a save does.
        serverUser("sam@example.com").set("learningGuid", UUID.randomUUID().toString())
        val main = launcher.launch() as BottomNavigationActivity
        awaitUntil { PremiumStatusManager.getInstance().isPremium() }
        // The member has opened the learning centre on this device before, from the Premium tab's home, and gone back.
        main.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = BottomNavTab.Premium.fetchTabId()
        awaitUntil { main.findViewById<View>(R.id.evda_tec_row)?.isShown == true }
        main.findViewById<View>(R.id.evda_tec_row).performClick()
        val first = launcher.follow()!!
        awaitUntil { textView(first, "Eating for energy") != null }
        assertTrue(launcher.back() === main)
        var centre = launcher.open(Intent(Intent.ACTION_VIEW, Uri.parse("selrobex://learning-centre-saved-courses")))
        while (centre !is EvdaTecMainActivity) centre = launcher.follow() ?: error("no learning centre over $centre")
        val onSaved = { textView(centre, context.getString(R.string.savedCoursesTabTitle)) != null }
        val saved = { onSaved() && textView(centre, "Eating for energy") != null && textView(centre, "Understanding calories") != null }
        awaitUntil(saved)
        // The Saved tab by hand: Explore, then Saved again.
        val tabs = centre.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        tabs.selectedItemId = R.id.ap
        awaitUntil { !onSaved() }
        tabs.selectedItemId = R.id.jp
        awaitUntil(saved)
        // Its Lessons tab shows the two saved lessons; then back to the courses.
        (textView(centre, context.getString(R.string.savedLessonsTabTitle))!!.parent as View).performClick()
        awaitUntil { textView(centre, "Smart snacks") != null && textView(centre, "Reading labels") != null }
        // Two taps on a saved lesson's favourite icon before the list comes again: the second shows it saved again.
        var row: View = textView(centre, "Smart snacks")!!
        while (row.findViewById<View>(R.id.statusIcon) == null) row = row.parent as View
        val icon = row.findViewById<ImageView>(R.id.statusIcon)
        repeat(2) { icon.performClick(); idle() }
        assertEquals(R.drawable.ic_favourite_selected, shadowOf(icon.drawable).createdFromResId)
        while (shadowOf(centre).nextStartedActivity != null) Unit
        (textView(centre, context.getString(R.string.savedCoursesTabTitle))!!.parent as View).performClick()

        tap(centre, "Eating for energy")
        val course = launcher.follow()!!
        awaitUntil { textView(course, "Start with breakfast") != null }
        tap(course, "Start with breakfast")
        var from: Activity = course
        for ((done, header) in listOf(1 to R.string.lessonCompleteHeader, 2 to R.string.lessonCompleteHeader, 3 to R.string.courseCompleteHeader)) {
            val lesson = launcher.follow()!!
            assertTrue(lesson.javaClass.name, lesson !== from)
            val page = lesson.findViewById<WebView>(R.id.web_view)
            val text = listOf("A breakfast with protein", "Pair a fruit", "Most of what you drink")[done - 1]
            awaitUntil { shadowOf(page).lastLoadDataWithBaseURL?.data?.contains(text) == true }
            val bridge = shadowOf(page).getJavascriptInterface("Android")
            bridge.javaClass.getDeclaredMethod("onLinkClicked", String::class.java).apply { isAccessible = true }
                .invoke(bridge, "{\"action\":\"lesson-complete\"}")
            val complete = launcher.follow()!!
            assertTrue(complete.javaClass.name, complete is LessonOrCourseCompletePageActivity)
            awaitUntil { textView(complete, context.getString(R.string.completedCountFormat, "$done", "3")) != null }
            assertTrue("$done of 3", textView(complete, context.getString(header)) != null)
            // Next: the page hands the next lesson to the lesson screen below, which opens it.
            if (done < 3) complete.findViewById<View>(R.id.action_button).performClick()
            if (done < 3) from = launcher.finished()
        }
        assertEquals(setOf(611L, 612L, 613L), serverUser("sam@example.com").get("completedLessons"))
    }

    /** Tapping the visible Explore tab while one of its pages is open goes back to its main page. */
    @Test
    fun reselectingTheExploreTabGoesBackToItsMainPage() {
        signUp("rae@example.com", "rae_reads")
        serverUser("rae@example.com").setPremium()
        val main = launcher.launch() as BottomNavigationActivity
        awaitUntil { PremiumStatusManager.getInstance().isPremium() }
        main.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = BottomNavTab.Premium.fetchTabId()
        awaitUntil { main.findViewById<View>(R.id.evda_tec_row)?.isShown == true }
        main.findViewById<View>(R.id.evda_tec_row).performClick()
        val centre = launcher.follow()!!
        val footer = { centre.findViewById<View>(R.id.learning_centre_footer)?.isShown == true }
        awaitUntil(footer)
        centre.findViewById<View>(R.id.learning_centre_subtitle).performClick()
        awaitUntil { !footer() }
        centre.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.ap
        awaitUntil(footer)
    }

    private fun textView(activity: Activity, text: String): TextView? {
        fun find(v: View): TextView? = if (v is TextView && v.isShown && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)
    }

    /** Taps the row that shows [text]: the nearest view around it that takes taps, else a finger's touch on the text (a lesson row's tap area lies under it). */
    private fun tap(activity: Activity, text: String) {
        val shown: View = textView(activity, text)!!
        var view: View? = shown
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        if (view != null) view.performClick() else {
            val at = IntArray(2).also { shown.getLocationInWindow(it) }
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) activity.window.decorView
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + shown.width / 2f, at[1] + shown.height / 2f, 0))
        }
        idle()
    }

    private class ServerUser(private val user: Any) {
        private fun field(name: String) = user.javaClass.getDeclaredField(name).apply { isAccessible = true }
        fun setPremium() = field("premium").setBoolean(user, true)
        fun get(name: String): Any? = field(name).get(user)
        fun set(name: String, value: Any?) = field(name).set(user, value)
    }

    private fun serverUser(email: String): ServerUser {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        return ServerUser(users.values.first { user ->
            user!!.javaClass.getDeclaredField("email").apply { isAccessible = true }.get(user) == email
        }!!)
    }

    private fun signUp(email: String, name: String) {
        val account = onIo {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }
        assertTrue(account.isLinked)
    }
}
