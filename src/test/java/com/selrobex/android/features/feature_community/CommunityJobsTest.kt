package com.selrobex.android.features.feature_community

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import app.factories.WidgetComponentProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.CampaignBroadcastReceiver
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.NotificationItemCollections
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreBottomSheetFragment
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.features.feature_community.ui.fragments.NewsFeedEmbeddedFragment
import com.selrobex.android.features.feature_my_professionals.ProfessionalFragment
import com.selrobex.android.ui.activity.StartupActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.util.Utils
import com.selrobex.android.features.feature_community.ui.fragments.NewsFeedFragment
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.idle
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.post
import com.selrobex.android.testing.UserSteps.signOutAndSignIn
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.testing.UserSteps.tapText
import com.selrobex.android.testing.UserSteps.texts
import com.selrobex.server.Backend
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config


/** The community and professionals as a member uses them from the main screen, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
// A tall screen, so that the feed lays out all of its rows.
@Config(shadows = [ShadowSaxXml::class], qualifiers = "w360dp-h2000dp")
class CommunityJobsTest {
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
        launcher.close()
        backend.stop()
        // The notification centre's collections are the process's: the next test's app starts without them, as a new process would.
        NotificationItemCollections.getOrCreateInstance(context).clearInstance()
    }

    /**
     * The News tab reads the feed with the posters' comments on each other's posts; the member supports and comments
     * on two posts, then opens a poster's journal page.
     */
    @Test
    fun memberSupportsCommentsAndOpensAMembersPage() {
        val ann = poster("ann@example.com", "ann_runs", "Ran 5 km this morning")
        // Her diary today, logged on her own device.
        serverPost(ann, "BULK_UPDATE_ENTRIES", """{"recordedDate":${Utils.getTodayDateInt()},"recipes":[""" +
            """{"recipeid":1,"recipeportionid":11,"portionamount":1,"meal":1,"name":"Apple","servingDescription":"1 medium"}],"deletes":[]}""")
        val bob = poster("bob@example.com", "bob_cooks", "Cooked a lentil soup")
        val meg = member("meg@example.com", "meg_reads")
        // Each poster comments on the other's post, from their own device; so does the member, from her phone.
        serverCall(bob, "newsFeedAction", "action" to "comment", "id" to postId("Ran 5 km"), "comment" to "Strong work")
        serverCall(ann, "newsFeedAction", "action" to "comment", "id" to postId("lentil soup"), "comment" to "Save me a bowl")
        serverCall(meg, "newsFeedAction", "action" to "comment", "id" to postId("Ran 5 km"), "comment" to "Nice pace")
        serverCall(meg, "newsFeedAction", "action" to "comment", "id" to postId("lentil soup"), "comment" to "Smells great")
        val feed = openNewsTab()
        for ((post, comment, theirs, earlier) in listOf(listOf("Ran 5 km this morning", "Well done!", "Strong work", "Nice pace"),
                listOf("Cooked a lentil soup", "Recipe please", "Save me a bowl", "Smells great"))) {
            // The other poster's comment, on the post's row and on its comments screen.
            awaitUntil { texts(row(feed, post)).any { theirs in it } }
            row(feed, post).findViewById<View>(R.id.supportIcon).performClick()
            idle()
            row(feed, post).findViewById<View>(R.id.commentIcon).performClick()
            val comments = launcher.follow()!!
            awaitUntil { texts(comments).any { theirs in it } }
            // She deletes her earlier comment (its row's delete button, then the dialog's Delete).
            commentRow(comments, earlier).findViewById<View>(R.id.delete_button).performClick()
            idle()
            val delete = (comments as FragmentActivity).supportFragmentManager.findFragmentByTag("deleteDialog") as DialogFragment
            (delete.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            awaitUntil { earlier !in texts(comments) && !serverFeed().contains(earlier) }
            addComment(comments, comment)
            // Her new comment is hers: its name opens her own journal page.
            commentRow(comments, comment).findViewById<View>(R.id.user_name).performClick()
            assertEquals(myId(), pageMemberId(launcher.follow()!!))
            launcher.back()
            launcher.back()
            // The row shows the comments as the screen left them: hers and the other poster's, not the deleted one.
            awaitUntil { texts(row(feed, post)).let { shown -> shown.any { comment in it } && shown.none { earlier in it } } }
            assertTrue(texts(row(feed, post)).toString(), "2 comment plural" in texts(row(feed, post)))
        }
        // The server keeps both supports: each post is supported by the member.
        assertEquals(2, Regex("<issupported>true</issupported>").findAll(serverFeed()).count())

        // The poster's name on her post opens her journal page: her posts and her diary, no one else's.
        header(feed, "ann_runs").performClick()
        val page = launcher.follow()!!
        val embedded = (page as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<NewsFeedEmbeddedFragment>().single()
        val html = loadedPage(embedded.requireView().findViewById(R.id.webView))
        assertTrue(html, html.contains("ann_runs") && html.contains("Ran 5 km this morning") && html.contains("Apple"))
        assertFalse(html, html.contains("lentil"))

        // She reports each post from its menu, one as spam, one as inappropriate: the server has each report, and
        // the post leaves the feed.
        launcher.back()
        val list = feed.requireView().findViewById<RecyclerView>(R.id.news_feed_holder)
        val reported = listOf(Triple("ann_runs", "Ran 5 km this morning", R.id.spamOption), Triple("bob_cooks", "Cooked a lentil soup", R.id.inappropriateOption))
        for ((name, post, reason) in reported) {
            header(feed, name).findViewById<View>(R.id.moreImage).performClick()
            idle()
            shadowOf(context as Application).latestPopupWindow.contentView.findViewById<View>(R.id.reportOption).performClick()
            var report: AlertDialog? = null
            awaitUntil { (feed.parentFragmentManager.findFragmentByTag("reportDialog") as? DialogFragment)?.dialog.also { report = it as? AlertDialog } != null }
            report!!.findViewById<View>(reason)!!.performClick()
            report!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            awaitUntil { post !in texts(list) }
        }
        // The reasons' ordinals: spam 2, inappropriate 1.
        assertEquals(listOf(postId("Ran 5 km").toLong() to "2", postId("lentil soup").toLong() to "1"), reports())
        // They stay out after a pull (her own note, posted from another device, comes in) and after a relaunch,
        // once the server's page shows Bob's new comment on her note.
        serverCall(me(), "registration", "action" to "recordJournal", "notes" to "Read two chapters")
        pullToRefresh(feed)
        assertTrue(texts(list).toString(), "Read two chapters" in texts(list) && texts(list).none { "Ran 5 km" in it || "lentil soup" in it })
        serverCall(bob, "newsFeedAction", "action" to "comment", "id" to postId("Read two chapters"), "comment" to "Which book?")
        assertEquals(null, launcher.back())
        val again = openNewsTab()
        awaitUntil { texts(row(again, "Read two chapters")).any { "Which book?" in it } }
        val shown = texts(again.requireView().findViewById<RecyclerView>(R.id.news_feed_holder))
        assertTrue(shown.toString(), shown.none { "Ran 5 km" in it || "lentil soup" in it })

        // She logs out and Lou signs in: Lou's feed has both posts, which Lou never reported.
        val next = feedOf(nextMemberSignsIn(again.requireActivity(), "lou@example.com", "lou_reads"))
        awaitUntil { texts(next.requireView().findViewById<RecyclerView>(R.id.news_feed_holder)).let { "Ran 5 km this morning" in it && "Cooked a lentil soup" in it } }
    }

    /** Her own comment, the first of five on a post, marks the post's comment icon as hers, as a last one does. */
    @Test
    fun ownCommentAmongFiveMarksTheCommentIcon() {
        poster("ann@example.com", "ann_runs", "Ran 5 km this morning")
        val others = listOf("bob_cooks", "cy_bikes", "dee_swims", "eli_walks").mapIndexed { i, name -> member("m$i@example.com", name) }
        val meg = member("meg@example.com", "meg_reads")
        // Hers first; the feed shows the newest comments first, so hers is the fifth on the post's row.
        serverCall(meg, "newsFeedAction", "action" to "comment", "id" to postId("Ran 5 km"), "comment" to "Nice pace")
        for (other in others) serverCall(other, "newsFeedAction", "action" to "comment", "id" to postId("Ran 5 km"), "comment" to "Go on")
        val feed = openNewsTab()
        awaitUntil { "5 comment plural" in texts(row(feed, "Ran 5 km this morning")) }
        val icon = row(feed, "Ran 5 km this morning").findViewById<ImageView>(R.id.commentIcon)
        assertEquals(R.drawable.commentActive, shadowOf(icon.drawable).createdFromResId)
    }

    /**
     * The member blocks one poster from her post's menu, another from his journal page and a third from his comment's
     * page; their posts, and their comments and supports on another's post, leave the feed, here, after a pull to refresh, and
     * on the server; her own comment stays, and the notification centre no longer lists the blocked member on her post.
     */
    @Test
    fun blockedMembersPostsLeaveTheFeed() {
        val ann = poster("ann@example.com", "ann_runs", "Ran 5 km this morning")
        val bob = poster("bob@example.com", "bob_cooks", "Cooked a lentil soup")
        val cat = poster("cat@example.com", "cat_walks", "Walked the dog twice")
        val dan = member("dan@example.com", "dan_swims")
        poster("meg@example.com", "meg_blocks", "Rested all day")
        for ((who, says) in listOf(ann to "Good boy!", bob to "Which park?", dan to "Nice dog")) {
            serverCall(who, "newsFeedAction", "action" to "comment", "id" to postId("Walked the dog"), "comment" to says)
            serverCall(who, "newsFeedAction", "action" to "support", "id" to postId("Walked the dog"))
        }
        // Ann and Cat comment on and support the member's own post.
        for ((who, says) in listOf(ann to "Rest well", cat to "Well earned")) {
            serverCall(who, "newsFeedAction", "action" to "comment", "id" to postId("Rested all day"), "comment" to says)
            serverCall(who, "newsFeedAction", "action" to "support", "id" to postId("Rested all day"))
        }
        val feed = openNewsTab()
        awaitUntil { texts(row(feed, "Walked the dog twice")).let { shown -> shown.any { "Good boy!" in it } && shown.any { "Which park?" in it } } }
        // Dan's page, from his name on the post's comments screen: its menu blocks him, by name.
        row(feed, "Walked the dog twice").findViewById<View>(R.id.commentIcon).performClick()
        val comments = launcher.follow()!!
        commentRow(comments, "Nice dog").findViewById<View>(R.id.user_name).performClick()
        blockFromPage("dan_swims")
        awaitUntil { "Nice dog" !in texts(comments) }
        launcher.back()
        // On the row as the device now keeps it, her new comment is hers: its name opens her own journal page.
        awaitUntil { texts(row(feed, "Walked the dog twice")).none { "Nice dog" in it } }
        row(feed, "Walked the dog twice").findViewById<View>(R.id.commentIcon).performClick()
        val again = launcher.follow()!!
        addComment(again, "Lovely walk")
        commentRow(again, "Lovely walk").findViewById<View>(R.id.user_name).performClick()
        assertEquals(myId(), pageMemberId(launcher.follow()!!))
        launcher.back()
        launcher.back()
        row(feed, "Ran 5 km this morning")
        header(feed, "ann_runs").findViewById<View>(R.id.moreImage).performClick()
        idle()
        shadowOf(context as Application).latestPopupWindow.contentView.findViewById<View>(R.id.blockOption).performClick()
        idle()
        confirmBlock(feed.parentFragmentManager, "ann_runs")
        val list = feed.requireView().findViewById<RecyclerView>(R.id.news_feed_holder)
        awaitUntil { !texts(list).contains("Ran 5 km this morning") }
        // The row, reloaded from the device, keeps her comment.
        assertTrue(texts(row(feed, "Walked the dog twice")).toString(), texts(row(feed, "Walked the dog twice")).let { shown ->
            shown.any { "Lovely walk" in it } && shown.any { "Which park?" in it } && shown.none { "Good boy!" in it } })
        // There her comment keeps its Delete on the post's comments screen.
        row(feed, "Walked the dog twice").findViewById<View>(R.id.commentIcon).performClick()
        assertEquals(View.VISIBLE, commentRow(launcher.follow()!!, "Lovely walk").findViewById<View>(R.id.delete_button).visibility)
        // The screen focuses its input half a second after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        launcher.back()
        // A reload keeps her comment and support off Cat's post.
        pullToRefresh(feed)
        awaitUntil { "Walked the dog twice" in texts(list) }
        assertTrue(texts(list).toString(), texts(list).none { "ann_runs" in it || "Good boy!" in it })

        // Bob's journal page, from his name on his post: its menu blocks him.
        header(feed, "bob_cooks").performClick()
        blockFromPage("bob_cooks")
        awaitUntil { texts(list).contains("Walked the dog twice") && !texts(list).contains("Cooked a lentil soup") }
        assertFalse(texts(list).contains("Ran 5 km this morning"))
        pullToRefresh(feed)
        awaitUntil { "Walked the dog twice" in texts(list) }
        assertTrue(texts(list).toString(), texts(list).none { "ann_runs" in it || "bob_cooks" in it || "Which park?" in it })
        val server = serverFeed()
        assertTrue(server, server.contains("Walked the dog") && !server.contains("Ran 5 km") && !server.contains("lentil"))
        assertFalse(server, server.contains("ann_runs") || server.contains("bob_cooks"))

        // After a relaunch the notification centre lists Cat's comment on her post, not Ann's; nor does the server.
        assertEquals(null, launcher.back())
        val main = launcher.launch() as FragmentActivity
        settle()
        main.findViewById<View>(R.id.secondTabId).performClick()
        idle()
        val sheet = openCommunityNotifications(main)
        awaitUntil { texts(sheet.requireView()).any { "Well earned" in it } }
        assertTrue(texts(sheet.requireView()).toString(), texts(sheet.requireView()).none { "ann_runs" in it || "Rest well" in it })
        assertFalse(serverCall(me(), "v4").contains("ann_runs"))

        // She logs out and Lou signs in: Lou's feed has Ann's and Bob's posts and Dan's and Bob's comments, Lou blocked no one.
        sheet.dismiss()
        val next = feedOf(nextMemberSignsIn(main, "lou@example.com", "lou_reads"))
        awaitUntil { texts(next.requireView().findViewById<RecyclerView>(R.id.news_feed_holder)).let { "Ran 5 km this morning" in it && "Cooked a lentil soup" in it } }
        assertTrue(texts(row(next, "Walked the dog twice")).toString(), texts(row(next, "Walked the dog twice")).let { shown -> shown.any { "Nice dog" in it } && shown.any { "Which park?" in it } })
    }

    /** A guest, who has no member name, writes a note: the server's feed sends it without its poster's name, and the News tab leaves it out. */
    @Test
    fun namelessPostStaysOutOfTheFeed() {
        val guest = onIo { CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper())
            .onBoard(context, listOf(arrayOf("action", "onboardSkip"), arrayOf("countryCode", "US"))) }
        serverCall(guest, "registration", "action" to "recordJournal", "notes" to "Guest note")
        poster("ann@example.com", "ann_runs", "Ran 5 km this morning")
        member("meg@example.com", "meg_reads")
        assertTrue(serverFeed().contains("Guest note"))
        val feed = openNewsTab()
        row(feed, "Ran 5 km this morning")
        pullToRefresh(feed)
        val shown = texts(feed.requireView().findViewById<RecyclerView>(R.id.news_feed_holder))
        assertTrue(shown.toString(), "Ran 5 km this morning" in shown && shown.none { "Guest note" in it })
    }

    /** The Reports tab's bell shows the waiting notifications and opens the notification centre; its community page lists who commented on and supported the member's post under today's date, and a notification opens the post's page. */
    @Test
    fun notificationCentreListsCommentsAndSupports() {
        val ann = member("ann@example.com", "ann_cheers")
        val bob = member("bob@example.com", "bob_cheers")
        // Lou's own post, with Ann's comment on it.
        poster("lou@example.com", "lou_posts", "Rice for lunch")
        serverCall(ann, "newsFeedAction", "action" to "comment", "id" to postId("Rice for lunch"), "comment" to "Looks tasty")
        poster("meg@example.com", "meg_posts", "First week done")
        val post = Regex("<id>(\\d+)</id>").find(serverFeed())!!.groupValues[1]
        serverCall(ann, "newsFeedAction", "action" to "comment", "id" to post, "comment" to "Keep going!")
        serverCall(bob, "newsFeedAction", "action" to "support", "id" to post)
        serverCall(bob, "newsFeedAction", "action" to "comment", "id" to post, "comment" to "Proud of you")

        val main = launcher.launch() as FragmentActivity
        main.findViewById<View>(R.id.secondTabId).performClick()
        idle()
        // Three events wait: the bell shows its unread icon.
        awaitUntil { main.findViewById<View>(R.id.commonHeaderHasUnreadNotifications).isShown }
        assertFalse(main.findViewById<View>(R.id.commonHeaderNoUnreadNotifications).isShown)
        val sheet = openCommunityNotifications(main)
        awaitUntil { texts(sheet.requireView()).joinToString(" ").let { it.contains("ann_cheers") && it.contains("bob_cheers") } }
        // Today's events under today's header; each comment's row is titled with its author's name.
        val shown = texts(sheet.requireView())
        assertTrue(shown.toString(), context.getString(R.string.today) in shown)
        for (author in listOf("ann_cheers", "bob_cheers")) assertTrue(shown.toString(), context.getString(R.string.singleCommentTitleFormat, author) in shown)
        tapRowShowing(sheet.requireView(), "Keep going!")
        var embedded: NewsFeedEmbeddedFragment? = null
        awaitUntil { sheet.childFragmentManager.fragments.filterIsInstance<NewsFeedEmbeddedFragment>().firstOrNull().also { embedded = it } != null }
        val html = loadedPage(embedded!!.requireView().findViewById(R.id.webView))
        // The comment's notification opens its author's journal page.
        assertTrue(html, html.contains("<div class=\"header memberLabel\">ann_cheers</div>"))

        // On a post's page the sheet's back button takes the tabs' place and brings the list back; so for another comment.
        val back = sheet.requireView().findViewById<View>(R.id.backButton)
        for (next in listOf("Proud of you", null)) {
            assertTrue(back.isShown && !sheet.requireView().findViewById<View>(R.id.tabsPanel).isShown)
            back.performClick()
            awaitUntil { sheet.childFragmentManager.fragments.none { it is NewsFeedEmbeddedFragment } && "Proud of you" in texts(sheet.requireView()) }
            assertTrue(sheet.requireView().findViewById<View>(R.id.tabsPanel).isShown && !back.isShown)
            next?.let { tapRowShowing(sheet.requireView(), it) }
        }

        // Meg logs out and Lou signs in; at once (no trip to the background), Lou's bell shows her unread event and
        // her notification centre lists Ann's comment on her post, none of Meg's.
        sheet.dismiss()
        val lou = signOutAndSignIn(launcher, main, "lou_posts") as FragmentActivity
        lou.findViewById<View>(R.id.secondTabId).performClick()
        idle()
        assertTrue(lou.findViewById<View>(R.id.commonHeaderHasUnreadNotifications).isShown)
        val hers = openCommunityNotifications(lou)
        awaitUntil { texts(hers.requireView()).any { "Looks tasty" in it } }
        assertTrue(texts(hers.requireView()).toString(), texts(hers.requireView()).none { "Keep going!" in it || "Proud of you" in it || "bob_cheers" in it })
    }

    /** A professional's link (utpac) opens My professionals and shares the member's data by its code; codes typed in the page share it with another, an unknown code gets its message. */
    @Test
    fun memberSharesDataWithAProfessionalByCode() {
        member("pat@example.com", "pat_shares")
        launcher.launch()
        var shown: Activity? = launcher.open(Intent(Intent.ACTION_VIEW, Uri.parse("selrobex://open?utpac=RD1001")))
        var fragment: ProfessionalFragment? = null
        while (fragment == null && shown != null) {
            fragment = (shown as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ProfessionalFragment>().firstOrNull()
            if (fragment == null) shown = launcher.follow(5_000)
        }
        val web = shadowOf(fragment!!.requireView().findViewById<WebView>(R.id.webView))
        awaitUntil { web.lastLoadedUrl?.contains("pa=mempro") == true }
        assertFalse(shown!!.isFinishing)
        // The page as the WebView loads it, with the headers the app gives it: the link's code is shared.
        val connection = URI(web.lastLoadedUrl).toURL().openConnection() as HttpURLConnection
        web.lastAdditionalHttpHeaders.forEach { (k, v) -> connection.setRequestProperty(k, v) }
        val first = connection.inputStream.bufferedReader().readText()
        assertTrue(first, first.contains("My professionals") && first.contains("Dana Whitfield, registered dietitian"))

        // The page's own form, posted as the WebView posts it: with the cookies the page set.
        val cookies = connection.headerFields.entries.single { it.key.equals("Set-Cookie", true) }.value.joinToString("; ") { it.substringBefore(";") }
        fun share(code: String): String {
            val form = URI(web.lastLoadedUrl).toURL().openConnection() as HttpURLConnection
            form.requestMethod = "POST"
            form.doOutput = true
            form.setRequestProperty("Cookie", cookies)
            form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            form.outputStream.use { it.write("code=$code".toByteArray()) }
            assertEquals(200, form.responseCode)
            return form.inputStream.bufferedReader().readText()
        }
        assertTrue(share("NOPE12").contains("No professional has the code NOPE12."))
        val page = share("COACH7")
        assertTrue(page, page.contains("Dana Whitfield, registered dietitian") && page.contains("Sam Ortega, fitness coach"))
    }

    /** An install referrer with several parameters leaves its utpac value as the code the professional page sends. */
    @Test
    fun installReferrerKeepsTheProfessionalsCode() {
        // Off the main thread, whose looper runs meanwhile: the receiver waits for the store, which may first finish an earlier
        // write begun there.
        onIo { CampaignBroadcastReceiver().onReceive(context, Intent("com.android.vending.INSTALL_REFERRER")
            .putExtra("referrer", "utm_source=google-play&utm_medium=organic&utpac=RD1001")) }
        assertEquals("RD1001", onIo { WidgetComponentProvider().getUtilityHelper(context).getProfessionalCampaignData(context) })
    }

    /** The Reports tab's bell (the tab shown) opens the notification centre: its community page. */
    private fun openCommunityNotifications(main: FragmentActivity): NotificationCentreBottomSheetFragment {
        main.findViewById<View>(R.id.commonHeaderNotificationsGroup).performClick()
        idle()
        val sheet = main.supportFragmentManager.findFragmentByTag("CyteRenBottomSheet") as NotificationCentreBottomSheetFragment
        sheet.requireView().findViewById<View>(R.id.communityTab).performClick()
        return sheet
    }

    /** Blocks the member whose journal page comes up from the page's menu (another member's page offers it); the page closes. */
    private fun blockFromPage(memberName: String) {
        val page = launcher.follow()!! as FragmentActivity
        val embedded = page.supportFragmentManager.fragments.filterIsInstance<NewsFeedEmbeddedFragment>().single()
        awaitUntil { page.invalidateOptionsMenu(); idle(); shadowOf(page).optionsMenu?.findItem(R.id.blockUserItem)?.isVisible == true }
        shadowOf(page).clickMenuItem(R.id.blockUserItem)
        idle()
        confirmBlock(embedded.parentFragmentManager, memberName)
        awaitUntil { page.isFinishing }
        launcher.finished()
    }

    /** Types [comment] on the comments screen and sends it, once the server has it and the screen shows it. */
    private fun addComment(comments: Activity, comment: String) {
        // The screen focuses its input half a second after it opens, while the member starts typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        comments.findViewById<EditText>(R.id.newsFeedCommentsInputEditText).setText(comment)
        idle()
        comments.findViewById<View>(R.id.newsFeedCommentsInputButton).performClick()
        awaitUntil { serverFeed().contains("<journalentrycomment>$comment</journalentrycomment>") && comment in texts(comments) }
    }

    /** The comments screen's row that shows [text], once the list shows it (the input may still hold a sent comment). */
    private fun commentRow(comments: Activity, text: String): View {
        val list = comments.findViewById<RecyclerView>(R.id.commentList)
        var found: View? = null
        awaitUntil {
            found = (0 until list.childCount).map { list.getChildAt(it) }.singleOrNull { text in texts(it) }
            found != null
        }
        return found!!
    }

    /** The member id in the address of the journal page that [page] shows. */
    private fun pageMemberId(page: Activity): String {
        val embedded = (page as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<NewsFeedEmbeddedFragment>().single()
        val web = shadowOf(embedded.requireView().findViewById<WebView>(R.id.webView))
        awaitUntil { web.lastLoadedUrl?.startsWith("http") == true }
        return Regex("[?&]id=(\\d+)").find(web.lastLoadedUrl)!!.groupValues[1]
    }

    /** The member's id, as the server gives it with her feed. */
    private fun myId() = Regex("<userid>(\\d+)</userid>").find(serverFeed())!!.groupValues[1]

    /** The reports that the replacement server logged (package-private there): the post and the reason. */
    @Suppress("UNCHECKED_CAST")
    private fun reports(): List<Pair<Long, String>> {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val logs = store.javaClass.getDeclaredField("logs").apply { isAccessible = true }.get(store) as Map<String, List<Map<String, Any?>>>
        synchronized(store) { return logs["report"].orEmpty().map { (it["item"] as Number).toLong() to it["reason"].toString() } }
    }

    /** Confirms the block dialog that [manager] shows. */
    private fun confirmBlock(manager: FragmentManager, memberName: String) {
        var confirm: DialogFragment? = null
        awaitUntil { (manager.findFragmentByTag("BlockUserDialog") as? DialogFragment)?.view.also { confirm = manager.findFragmentByTag("BlockUserDialog") as? DialogFragment } != null }
        // The confirmation names the member.
        val shown = texts(confirm!!.requireView())
        assertTrue(shown.toString(), context.getString(R.string.blockUserMessage, memberName) in shown)
        tapText(confirm!!.requireView(), ConfirmationDialogHelper.ConfirmationDialogType.BlockUser.getDialogPositiveButtonText(context))
    }

    /** The member on [main] logs out in Settings, and [name], a member made on another device, signs in: returns her main screen. */
    private fun nextMemberSignsIn(main: Activity, email: String, name: String): Activity {
        assertEquals(200, post(backend, "REGISTER_ACCOUNT", """{"email":"$email","memberName":"$name","password":"secret12","countryCode":"US"}"""))
        return signOutAndSignIn(launcher, main, name)
    }

    private fun openNewsTab(): NewsFeedFragment = feedOf(launcher.launch())

    /** The News tab of [main], once its feed shows. */
    private fun feedOf(main: Activity): NewsFeedFragment {
        main.findViewById<View>(R.id.firstTabId).performClick()
        idle()
        var feed: NewsFeedFragment? = null
        awaitUntil {
            feed = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<NewsFeedFragment>().firstOrNull { it.isResumed }
            feed?.view?.findViewById<RecyclerView>(R.id.news_feed_holder)?.adapter != null
        }
        return feed!!
    }

    /** Pulls the feed's list down from its top and lets go, as a user reloads it, and waits for the reload. */
    private fun pullToRefresh(feed: NewsFeedFragment) {
        val swipe = feed.requireView().findViewById<SwipeRefreshLayout>(R.id.news_feed_holder_parent)
        val start = SystemClock.uptimeMillis()
        for ((i, step) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f).withIndex()) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(start, start + 50L * i, step.first, 100f, step.second, 0))
        }
        assertTrue(swipe.isRefreshing)
        // Robolectric draws no frames: the spinner's animation ends as its last frame would end it, which hands the pull to the feed.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke((0 until swipe.childCount).map { swipe.getChildAt(it) }.single { it is ImageView })
        awaitUntil { !swipe.isRefreshing }
    }

    private fun postId(note: String) = Regex("<id>(\\d+)</id>").find(serverFeed().split("<feeditem>").first { note in it })!!.groupValues[1]

    /** The feed's row that shows [text], once the feed shows it. */
    private fun row(feed: NewsFeedFragment, text: String): View {
        val list = feed.requireView().findViewById<RecyclerView>(R.id.news_feed_holder)
        var found: View? = null
        awaitUntil {
            found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(text) && it.findViewById<View>(R.id.supportIcon) != null }
            found != null
        }
        return found!!
    }

    private fun header(feed: NewsFeedFragment, memberName: String): View {
        val list = feed.requireView().findViewById<RecyclerView>(R.id.news_feed_holder)
        var found: View? = null
        awaitUntil {
            found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.avatarImage) != null && texts(it).contains(memberName) }
            found != null
        }
        return found!!.findViewById(R.id.container) ?: found!!
    }

    /** Taps the row that shows [text]: the nearest view around it that takes taps. */
    private fun tapRowShowing(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var view: View? = find(root)!!
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        idle()
    }

    /** The page that [webView] loaded, fetched as the WebView fetches it: its URL with its headers. */
    private fun loadedPage(webView: WebView): String {
        val web = shadowOf(webView)
        awaitUntil { web.lastLoadedUrl?.startsWith("http") == true }
        val connection = URI(web.lastLoadedUrl.replace(" ", "%20")).toURL().openConnection() as HttpURLConnection
        web.lastAdditionalHttpHeaders.orEmpty().forEach { (k, v) -> connection.setRequestProperty(k, v) }
        assertEquals(web.lastLoadedUrl, 200, connection.responseCode)
        return connection.inputStream.bufferedReader().readText()
    }

    /** Signs [name] up through the app's own sign-up; the app keeps the last one signed up as its member. */
    private fun member(email: String, name: String): Credentials {
        val linked = onIo {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }
        assertTrue(linked.isLinked)
        return runBlocking { Credentials.load(context) }!!
    }

    /** Another member, who posts a journal note to the feed from their own device. */
    private fun poster(email: String, name: String, note: String) = member(email, name).also {
        serverCall(it, "registration", "action" to "recordJournal", "notes" to note)
    }

    private fun me() = runBlocking { Credentials.load(context) }!!

    private fun serverFeed() = serverCall(me(), "newsFeed")

    private fun serverPost(member: Credentials, resource: String, body: String) {
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        val url = backend.url(resource) + "?c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}"
        val connection = URI(url).toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    private fun serverCall(member: Credentials, resource: String, vararg params: Pair<String, Any>): String {
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        val query = (listOf("c_id" to member.idParamValue(), "c_s" to member.sParamValue(), "c_d" to member.dParamValue()) + params)
            .joinToString("&") { (k, v) -> "$k=${enc(v)}" }
        val connection = URI(backend.url(resource) + "?" + query).toURL().openConnection() as HttpURLConnection
        assertEquals(200, connection.responseCode)
        return connection.inputStream.bufferedReader().readText()
    }
}
