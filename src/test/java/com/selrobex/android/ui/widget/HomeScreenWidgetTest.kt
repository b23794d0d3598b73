package com.selrobex.android.ui.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBroadcastPendingResult
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Job 56: a member places the calories-and-shortcuts widget on the home screen: it shows today's calories from the diary, follows a
 * food logged in the app, and its buttons open the app where they say.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class HomeScreenWidgetTest {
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
    }

    @Test
    fun shortcutsWidgetShowsTodaysCaloriesFollowsTheDiaryAndOpensTheApp() {
        signUp("wes@example.com", "wes_widget")
        // Today two foods were logged on another device: 94.64 + 105.02 kcal.
        logOnServer(
            """{"recipeid":1,"recipeportionid":11,"portionamount":1,"meal":1,"name":"Apple","servingDescription":"1 medium"}""",
            """{"recipeid":2,"recipeportionid":21,"portionamount":1,"meal":2,"name":"Banana","servingDescription":"1 medium"}""",
        )
        assertTrue(launcher.launch() is BottomNavigationActivity)
        launcher.home()

        // The home screen's widget host places the widget: it binds an id to the provider, and Android sends that provider ENABLED
        // and UPDATE; Glance draws into the host's view (Robolectric's).
        val provider = ComponentName(context, ShortcutsWidgetReceiver::class.java)
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        manager.addInstalledProvider(AppWidgetProviderInfo().apply { this.provider = provider })
        manager.bindAppWidgetId(WIDGET_ID, provider)
        deliver(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider))
        deliver(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(WIDGET_ID)))
        awaitShown("200")

        // A food logged in the app (here while offline): the app uploads it in the background, and shows it on the widget when it
        // comes back to the foreground.
        launcher.launch()
        RecipeJournalEntry().apply {
            setDateInt(Utils.getTodayDateInt())
            meal = MealType.Dinner
            setName("Rice")
            setRecipeID(3)
            setRecipePortionID(31)
            setPortionAmount(2.0)
            setEnergyPerEntry(260.0)
        }.also { onIo { RecipeJournalEntry.saveToDb(context, it, denyIncreaseStreak = true) } }
        launcher.home()
        launcher.bringToFront()
        awaitShown("460")

        // Its buttons: scan a barcode opens the camera screen over the main screen; the ring opens the diary.
        val scan = tap(R.id.scan_barcode).single { it.intent.getIntExtra("intent_screen_key", -1) == GlobalNavigatorKey.FoodImageCaptureCompose.customOrdinal() }
        assertTrue(scan.intent.getBooleanExtra("others_is_barcode_first", false))
        val diary = tap(R.id.root).filterIsInstance<BottomNavigationActivity>().single()
        assertEquals(R.id.thirdTabId, diary.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId)
    }

    /** Taps the widget's control [id]: its pending intent starts the app, which shows these screens. */
    private fun tap(id: Int): List<android.app.Activity> {
        widgetView()!!.findViewById<View>(id).performClick()
        awaitUntil { true }
        val shown = arrayListOf(launcher.open(launcher.startedFromApp()!!))
        while (true) shown += launcher.follow(3_000) ?: break
        return shown
    }

    /** Android's delivery of a broadcast to the one receiver it names (with the pending result that its goAsync takes). */
    private fun deliver(intent: Intent) = ShortcutsWidgetReceiver().run {
        setPendingResult(
            ReflectionHelpers.callStaticMethod<BroadcastReceiver.PendingResult>(
                ShadowBroadcastPendingResult::class.java, "create", ClassParameter.from(Int::class.java, 0),
                ClassParameter.from(String::class.java, null), ClassParameter.from(Bundle::class.java, null), ClassParameter.from(Boolean::class.java, false),
            ),
        )
        onReceive(context, intent)
    }

    private fun widgetView(): View? = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(WIDGET_ID)

    private fun awaitShown(text: String) = awaitShown { text in it }

    private fun awaitShown(done: (List<String>) -> Boolean): List<String> {
        var shown = emptyList<String>()
        awaitUntil { widgetView()?.let { widgetTexts(it) }.orEmpty().also { shown = it }.let(done) }
        return shown
    }

    /** The texts the widget shows (the host's view is on no window, so visibility is read view by view). */
    private fun widgetTexts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is android.widget.TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { widgetTexts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun signUp(email: String, name: String) = assertTrue(onIo {
        CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
            context,
            listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
        )
    }.isLinked)

    /** Posts the entries to the server's diary save for today, signed in as the stored member. */
    private fun logOnServer(vararg entries: String) {
        val member = runBlocking { Credentials.load(context) }!!
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        val url = backend.url("BULK_UPDATE_ENTRIES") +
            "?c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}"
        val connection = URI(url).toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use {
            it.write("""{"recordedDate":${Utils.getTodayDateInt()},"recipes":[${entries.joinToString(",")}],"deletes":[]}""".toByteArray())
        }
        assertEquals(200, connection.responseCode)
    }


    private companion object {
        const val WIDGET_ID = 17
    }
}
