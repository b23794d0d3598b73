package com.selrobex.android.ui.me_page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.DataStoreManager
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.activity.StartupActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.server.Backend
import com.squareup.picasso.Picasso
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Jobs 8–13 as a signed-up member runs them from the main screen's Me tab and the Settings screen
 * it opens, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class MeAndSettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: Backend
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
    }

    @After
    fun stopServer() {
        backend.stop()
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    /** Job 9: Settings shows the member; account management names them; log out goes back to the start. */
    @Test
    fun signOutFromSettings() {
        signUp("ann@example.com", "ann_settings")
        val (main, me) = meTab()
        val settings = openSettings(main, me)
        compose.onNodeWithText("ann_settings").assertExists()
        compose.onNodeWithText("Account details").performClick()
        val account = startNext(settings)
        compose.onNodeWithText("ann_settings").assertExists()
        compose.onNodeWithText("ann@example.com").assertExists()
        account.finish()

        compose.onNodeWithText("Logout").performClick()
        idle()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        val start = awaitStarted(settings)
        assertEquals(StartupActivity::class.java.name, start.component!!.className)
        assertTrue(start.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(Credentials.isSignedIn())
        assertEquals(null, runBlocking { Credentials.load(context) })
    }

    /** Job 10: account management's edit account opens delete account; confirmed, the member is gone from the server. */
    @Test
    fun deleteAccountOnServer() {
        signUp("dee@example.com", "dee_delete")
        val member = runBlocking { Credentials.load(context) }!!
        assertEquals(200, serverCall("path_account", member))
        val (main, me) = meTab()
        val settings = openSettings(main, me)
        compose.onNodeWithText("Account details").performClick()
        val account = startNext(settings)
        compose.onNodeWithText("Edit account").performClick()
        val delete = startNext(account)
        // Not premium: no note about the store subscription.
        assertEquals(View.GONE, delete.findViewById<View>(R.id.subscriptionTitle).visibility)
        delete.findViewById<View>(R.id.deleteAccountButton).performClick()
        idle()
        // Cancelled: the member stays.
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.NEGATIVE).performClick()
        idle()
        assertEquals(200, serverCall("path_account", member))
        delete.findViewById<View>(R.id.deleteAccountButton).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        val start = awaitStarted(delete)
        assertEquals(StartupActivity::class.java.name, start.component!!.className)
        assertEquals(401, serverCall("path_account", member))
        assertFalse(Credentials.isSignedIn())
    }

    /** Job 11: the region row opens the region list; the market picked and saved is kept on the server and the device. */
    @Test
    fun regionChosenAndKept() {
        signUp("reg@example.com", "reg_region")
        val (main, me) = meTab()
        val settings = openSettings(main, me)
        compose.onNodeWithText("Current market label United States").performClick()
        val region = startNext(settings)
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText("Deutschland").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("United Kingdom").assertExists()
        compose.onNodeWithText("United Kingdom").performClick()
        idle()
        assertNotNull("no save action", shadowOf(region).optionsMenu?.findItem(R.id.marketSaveAction))
        shadowOf(region).clickMenuItem(R.id.marketSaveAction)
        awaitUntil { region.isFinishing }
        assertEquals("GB", runBlocking { DataStoreManager(context).getMarketCode(context) })
        assertTrue(serverText("path_account", runBlocking { Credentials.load(context) }!!).contains("GB"))
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText("Current market label United Kingdom").fetchSemanticsNodes().isNotEmpty() }
    }

    /** Job 13: kilojoules and pounds chosen in Settings are kept and shown, the list stays on screen. */
    @Test
    fun unitsChangedAndShown() {
        signUp("uni@example.com", "uni_units")
        val (main, me) = meTab()
        openSettings(main, me)
        compose.onNodeWithText("Energy unit").performClick()
        idle()
        shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(1)
        awaitUntil { runBlocking { DataStoreManager(context).isKilojoules(context) } }
        idle()
        compose.onNodeWithText("Logout").assertExists()
        compose.onNodeWithText("Weight title").performClick()
        idle()
        shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(1)
        awaitUntil { runBlocking { DataStoreManager(context).getWidgetWeightMeasure(context) } == WeightMeasure.Lb }
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText("pounds").fetchSemanticsNodes().isNotEmpty() }
    }

    /** Job 12: the Me tab's privacy row opens communication preferences; both switches are saved on the server. */
    @Test
    fun consentsSaved() {
        signUp("con@example.com", "con_consent")
        val (main, me) = meTab()
        me.requireView().findViewById<View>(R.id.privacy_communication_holder).findViewById<View>(R.id.surfaceLayer).performClick()
        idle()
        startNext(main)
        compose.waitUntil(30_000) { idle(1); compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size == 2 }
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.onAllNodes(isToggleable())[1].performClick()
        val member = runBlocking { Credentials.load(context) }!!
        awaitUntil { serverText("USER_SETTINGS", member).let { it.contains("Emails") && it.contains("PushNotifications") } }
        println(serverText("USER_SETTINGS", member))
    }

    /** Job 8: a photo chosen from the gallery and cropped on the Me tab becomes the member's photo on the server; removed, it goes. */
    @Test
    fun profilePhotoSetAndDeleted() {
        signUp("pho@example.com", "pho_photo")
        shadowOf(context as android.app.Application).grantPermissions(
            android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_EXTERNAL_STORAGE,
        )
        val (main, me) = meTab()
        val member = runBlocking { Credentials.load(context) }!!
        val picture = me.requireView().findViewById<View>(R.id.side_navigation_profile_picture)
        picture.performClick()
        chooseOption(main, "Choose from gallery")
        val cameraRoll = startNext(main)
        val pick = awaitStarted(cameraRoll)
        val photo = File(context.cacheDir, "camera-roll.jpg").apply {
            outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        shadowOf(cameraRoll).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        idle()
        val crop = startNext(cameraRoll)
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText("USER PROFILE DISPLAY PRIMARY ACTION").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("USER PROFILE DISPLAY PRIMARY ACTION").performClick()
        awaitUntil { crop.isFinishing }
        shadowOf(cameraRoll).receiveResult(shadowOf(cameraRoll).nextStartedActivityForResult?.intent ?: Intent(), shadowOf(crop).resultCode, Intent())
        awaitUntil { serverText("path_account", member).contains("uploads/") }
        awaitUntil { me.viewModel.currentState?.profileUrl.orEmpty().contains("uploads/") }
        assertEquals(me.viewModel.currentState?.profileUrl, picture.tag)

        picture.performClick()
        chooseOption(main, "Remove photo")
        awaitUntil { !serverText("path_account", member).contains("uploads/") }
        awaitUntil { me.viewModel.currentState?.profileUrl.isNullOrEmpty() }
        assertEquals("", picture.tag)
    }

    // --- helpers ---

    /** Taps the row of the photo options sheet that reads [text]. */
    private fun chooseOption(main: FragmentActivity, text: String) {
        var sheet: androidx.fragment.app.DialogFragment? = null
        repeat(200) {
            if (sheet?.view == null) {
                shadowOf(Looper.getMainLooper()).runOneTask()
                sheet = main.supportFragmentManager.findFragmentByTag("ProfilePicOptionChooser") as? androidx.fragment.app.DialogFragment
            }
        }
        val root = sheet!!.requireView()
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        root.layout(0, 0, 1080, root.measuredHeight)
        var row = findText(root, text)!!
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        idle()
    }

    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }


    /** The replacement server's answer to [resource] for [member]: its status. */
    private fun serverCall(resource: String, member: Credentials): Int = connect(resource, member).responseCode

    private fun serverText(resource: String, member: Credentials): String =
        connect(resource, member).inputStream.bufferedReader().readText()

    private fun connect(resource: String, member: Credentials): HttpURLConnection {
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        val url = backend.url(resource) +
            "?c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}&c_fl=1"
        return URI(url).toURL().openConnection() as HttpURLConnection
    }

    /** The main screen on its Me tab. */
    private fun meTab(): Pair<BottomNavigationActivity, MeFragment> {
        val main = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        idle()
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        val me = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single()
        awaitUntil { me.viewModel.currentState?.credentials != null }
        return main to me
    }

    /** The Me header's call to action opens Settings; its rows show once its data is loaded. */
    private fun openSettings(main: BottomNavigationActivity, me: MeFragment): Activity {
        me.requireView().findViewById<View>(R.id.commonHeaderCta).performClick()
        idle()
        val settings = startNext(main)
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText("Logout").fetchSemanticsNodes().isNotEmpty() }
        return settings
    }

    /** Starts the activity that [from] last asked for. */
    private fun startNext(from: Activity): Activity {
        val intent = awaitStarted(from)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val next = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return next
    }

    private fun awaitStarted(from: Activity): Intent {
        var intent: Intent? = null
        awaitUntil { intent = shadowOf(from).nextStartedActivity; intent != null }
        return intent!!
    }

    private fun idle(rounds: Int = 20) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun awaitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The sign-up call posts work to the main thread, which a paused Robolectric looper runs only when idled. */
    private fun signUp(email: String, memberName: String) {
        val signUp = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(
                    arrayOf("email", email), arrayOf("memberName", memberName),
                    arrayOf("password", "secret12"), arrayOf("countryCode", "US"),
                ),
            )
        }
        while (!signUp.isCompleted) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue(runBlocking { signUp.await() }.isLinked)
    }
}
