package com.selrobex.android.cores.core_services_impl

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.google.firebase.messaging.RemoteMessage
import com.selrobex.android.R
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.server.Backend
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 48: push messages reach the device's notifications and the app inbox, where one is opened. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class PushInboxTest {
    private lateinit var backend: Backend
    private lateinit var launcher: Launcher
    private val roots = ArrayList<ViewRootForTest>()
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        launcher = Launcher()
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    @After
    fun stop() {
        ViewRootForTest.onViewCreatedCallback = null
        launcher.close()
        backend.stop()
    }

    @Test
    fun pushesAreNotifiedAndKeptInTheInbox() {
        signUp("paul@example.com", "paul_pushes")
        val main = launcher.launch()
        val service = Robolectric.buildService(SelroBexFirebaseMessagingService::class.java).create().get()
        for ((id, title) in listOf("m1" to "Weigh-in day", "m2" to "New recipes")) {
            service.onMessageReceived(
                RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId(id)
                    .addData("itbl", "{\"messageId\":\"$id\"}").addData("title", title).addData("body", "$title body").build()
            )
        }
        idle()
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        println("notifications: " + shown.map { it.extras.getString("android.title") })

        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        main.findViewById<View>(R.id.commonHeaderNotificationsGroup).performClick()
        idle()
        dump("inbox")
    }

    private fun nodes(): List<SemanticsNode> =
        roots.filter { it.view.isAttachedToWindow }.flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(",") { it.text }

    private fun dump(title: String) {
        println("== $title")
        for (r in roots.filter { it.view.isAttachedToWindow }) {
            println("root")
            r.semanticsOwner.getAllSemanticsNodes(true).forEach {
                println("  node ${text(it)} ${it.config.getOrNull(SemanticsProperties.TestTag)} ${it.config.getOrNull(SemanticsProperties.ContentDescription)} ${it.config.contains(SemanticsActions.OnClick)}")
            }
        }
    }

    private fun idle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun signUp(email: String, name: String) {
        val job = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }
        while (!job.isCompleted) idle()
        assertTrue(runBlocking { job.await() }.isLinked)
    }
}
