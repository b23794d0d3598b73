package com.selrobex.android.features.feature_contact_us

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.features.feature_contact_us.ui.activity.ContactUsActivity
import com.selrobex.android.features.feature_contact_us.ui.fragments.ContactUsFormFragment
import com.selrobex.android.features.feature_contact_us.ui.fragments.ContactUsFragment
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.idle
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.testing.UserSteps.texts
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.server.Backend
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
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
import org.robolectric.shadows.ShadowChoreographer

/**
 * From the Me tab: a member opens Contact us, picks a topic, can't send an empty message, then sends one with a
 * photo attached; the server keeps the inquiry and the photo, and the topic page shows the ticket as sent and asks for
 * customer research, whose answer the server keeps; another topic then opens its form too.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class ContactUsJobsTest {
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
        ShadowChoreographer.setPaused(false)
    }

    @Test
    fun aMemberSendsAnInquiryWithAPhotoAndAnEmptyOneIsRefused() {
        signUp("cu@example.com", "cora_writes")
        val main = launcher.launch() as BottomNavigationActivity
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        val me = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single()
        awaitUntil { me.viewModel.currentState?.credentials != null }
        me.requireView().findViewById<View>(R.id.contact_us_holder).findViewById<View>(R.id.surfaceLayer).performClick()
        val topics = launcher.follow() as ContactUsActivity
        val topicPage = awaitFragment<ContactUsFragment>(topics)

        // The topic "Recording food": its sheet's confirm opens the form.
        topicPage.requireView().findViewById<View>(R.id.recordingFoodTopic).performClick()
        idle()
        val sheet = awaitDialog(topics, "ContactUsBottomSheet")
        sheet.requireDialog().findViewById<View>(R.id.contact_us_topic_positive_button).performClick()
        val formActivity = launcher.follow() as FragmentActivity
        val form = awaitFragment<ContactUsFormFragment>(formActivity)
        val view = form.requireView()
        val send = view.findViewById<View>(R.id.sendButton)

        // A sub topic, a name and another e-mail (the e-mail field starts with the member's), but no message: the form can't be sent.
        view.findViewById<RadioButton>(R.id.topic_option2).performClick()
        idle()
        awaitUntil { form.binding.emailInput.helper.getTextValue() == "cu@example.com" }
        form.binding.nameInput.findViewById<EditText>(R.id.input_edit_text).setText("Cora Lane")
        form.binding.emailInput.findViewById<EditText>(R.id.input_edit_text).setText("cora.lane@example.org")
        idle()
        assertFalse(send.isEnabled)
        view.findViewById<EditText>(R.id.commentInput).setText("The barcode of my cereal finds another food")
        idle()
        assertTrue(send.isEnabled)
        // The e-mail field must be filled (the name field need not be).
        form.binding.emailInput.findViewById<EditText>(R.id.input_edit_text).setText("")
        idle()
        assertFalse(send.isEnabled)
        form.binding.nameInput.findViewById<EditText>(R.id.input_edit_text).setText("")
        form.binding.emailInput.findViewById<EditText>(R.id.input_edit_text).setText("cora.lane@example.org")
        idle()
        assertTrue(send.isEnabled)
        form.binding.nameInput.findViewById<EditText>(R.id.input_edit_text).setText("Cora Lane")
        idle()

        // A photo picked for the first slot.
        view.findViewById<View>(R.id.firstSsIv).performClick()
        idle()
        awaitDialog(formActivity, "AttachmentTypeChooser").requireDialog().findViewById<View>(R.id.primary_option).performClick()
        idle()
        val picker = shadowOf(formActivity).nextStartedActivityForResult
        val photo = File(context.cacheDir, "cereal.png").apply { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", this) }
        shadowOf(formActivity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        awaitUntil { form.viewModel.fieldValues.size == 1 && view.findViewById<View>(R.id.firstSsCancel).isShown }

        send.performClick()
        // The sending sheet's steps animate; the inquiry reaches the server with the photo's name.
        awaitUntil { logs("inquiry").isNotEmpty() }
        val inquiry = logs("inquiry").single()
        assertEquals("The barcode of my cereal finds another food", inquiry["body"])
        val user = inquiry["user"] as Map<*, *>
        assertEquals(listOf("Cora Lane", "cora.lane@example.org", "cora.lane@example.org"), listOf(user["name"], user["email"], user["replyToEmail"]))
        val attachments = inquiry["attachments"] as List<*>
        assertEquals(1, attachments.size)
        // The photo itself was uploaded to the address the server signed for it.
        assertEquals(1, uploadedFiles().size)

        // Back on the topic page, which shows the ticket as sent.
        // The research question's buttons grow again each time they have grown: frames come only as the test's clock moves.
        ShadowChoreographer.setPaused(true)
        val back = launcher.follow() ?: error("the form stays open after sending")
        assertTrue(back is ContactUsActivity)
        awaitUntil { texts(back).contains(context.getString(R.string.contact_us_ticket_sent)) }

        // A first ticket asks the member to take part in customer research: the yes reaches the server.
        val yes = back.findViewById<View>(R.id.positiveAnswerBtn)
        awaitUntil { yes.isShown }
        yes.performClick()
        awaitUntil { serverUser("cu@example.com", "customerResearchOptIn") == true }

        // Another topic, Nutritional data: a second form opens, as the first did, with the member's e-mail; it shows as the
        // launcher brings it up, in a wait that doesn't move the test's clock (its commit waits for the window's first frame).
        back.findViewById<View>(R.id.nutritionalDataTopic).performClick()
        idle()
        awaitDialog(back as FragmentActivity, "ContactUsBottomSheet").requireDialog().findViewById<View>(R.id.contact_us_topic_positive_button).performClick()
        val secondForm = launcher.follow() as FragmentActivity
        val deadline = System.currentTimeMillis() + 5_000
        while (secondForm.supportFragmentManager.fragments.none { it is ContactUsFormFragment } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val second = secondForm.supportFragmentManager.fragments.filterIsInstance<ContactUsFormFragment>().singleOrNull() ?: error("the second form is blank")
        awaitUntil { second.binding.emailInput.helper.getTextValue() == "cu@example.com" }
    }

    /** The uploads that the replacement server keeps with their bytes. */
    private fun uploadedFiles(): List<ByteArray> {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val files = store.javaClass.getDeclaredField("files").apply { isAccessible = true }.get(store) as Map<*, *>
        synchronized(store) {
            return files.values.mapNotNull { f -> f!!.javaClass.getDeclaredMethod("data").apply { isAccessible = true }.invoke(f) as ByteArray? }
        }
    }

    /** A field of the replacement server's account (package-private there): read only by this test. */
    private fun serverUser(email: String, field: String): Any? {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        val user = users.values.first { it!!.javaClass.getDeclaredField("email").apply { isAccessible = true }.get(it) == email }!!
        return user.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(user)
    }

    private inline fun <reified T : androidx.fragment.app.Fragment> awaitFragment(activity: FragmentActivity): T {
        var shown: T? = null
        awaitUntil { activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }.also { shown = it } != null }
        return shown!!
    }

    private fun awaitDialog(activity: FragmentActivity, tag: String): DialogFragment {
        var dialog: DialogFragment? = null
        awaitUntil {
            dialog = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments + it.parentFragmentManager.fragments }
                .filterIsInstance<DialogFragment>().firstOrNull { it.tag == tag && it.dialog?.isShowing == true }
            dialog != null
        }
        return dialog!!
    }

    /** What the replacement server logged of [kind] (package-private there): read only by this test. */
    @Suppress("UNCHECKED_CAST")
    private fun logs(kind: String): List<Map<String, Any?>> {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val logs = store.javaClass.getDeclaredField("logs").apply { isAccessible = true }.get(store) as Map<String, List<Map<String, Any?>>>
        synchronized(store) { return logs[kind].orEmpty().toList() }
    }

    private fun signUp(email: String, name: String) {
        assertTrue(onIo {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }.isLinked)
    }
}
