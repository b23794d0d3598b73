/*
 * Runs the photo album end to end against a local Backend server. A member signed up through
 * CredentialsApi gets three meal photos posted on two days, the app starts through Launcher, and
 * the album is opened from the Me tab. Each test gets its own server and launcher from
 * startServer, released in stopServer. Robolectric's main looper is paused, so every wait goes
 * through idle or awaitUntil, which advance it in small steps while background work runs on real
 * threads.
 */
package com.selrobex.android.features.feature_photo_album

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.foodimage.gallery.FoodImageGalleryOneImageItem
import app.foodimage.gallery.FoodImageGalleryTitleItem
import app.foodimage.gallery.FoodImageGalleryTwoImagesItem
import com.test.tudou.library.BaseSwitchView
import com.test.tudou.library.monthswitchpager.view.BaseMonthSwitchView
import java.text.SimpleDateFormat
import java.util.Locale
import monthcalendar.CalendarDay
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.features.feature_photo_album.ui.FoodImageGalleryFragment
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.time.Duration
import java.util.Calendar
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** From the Me tab: the member's meal photos of two days show in the photo album by day; a month before them, the empty album. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class PhotoAlbumTest {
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
        backend.stop()
        launcher.close()
    }

    @Test
    fun photosOfTwoDaysShowByDayAndAMonthWithoutPhotosShowsTheEmptyAlbum() {
        // Sign-up comes first: uploadPhoto and the Me screen both read the credentials it stores.
        signUp("pia@example.com", "pia_photos")
        val today = Calendar.getInstance()
        // Three days back, so the two photo days differ; today's photos use meals 1 and 3, the
        // earlier one meal 2.
        val earlier = Calendar.getInstance().apply { add(Calendar.DATE, -3) }
        val todayPhotos = listOf(uploadPhoto(Utils.toDateInt(today), 1), uploadPhoto(Utils.toDateInt(today), 3))
        val earlierPhoto = uploadPhoto(Utils.toDateInt(earlier), 2)
        val main = launcher.launch() as BottomNavigationActivity
        idle()
        // The Me tab's photo album row.
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        val me = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single()
        // The album row is clicked only once the Me screen's state holds credentials.
        awaitUntil { me.viewModel.currentState?.credentials != null }
        me.requireView().findViewById<View>(R.id.photo_album_holder).findViewById<View>(R.id.surfaceLayer).performClick()
        val album = launcher.follow() as FragmentActivity
        val gallery = album.supportFragmentManager.fragments.filterIsInstance<FoodImageGalleryFragment>().single()
        val list = gallery.requireView().findViewById<RecyclerView>(R.id.galleryContent)
        val empty = gallery.requireView().findViewById<View>(R.id.galleryEmptyHolder)
        awaitUntil { (list.adapter?.itemCount ?: 0) > 0 }

        // Newest day first, each under its date: today's two photos side by side, the earlier day's one alone.
        assertTrue(list.isShown && !empty.isShown)
        // Image items are reduced to their class and base file names, which must equal the guids
        // uploadPhoto returned, while title items are compared as they are. Worked: today's two
        // photos fill one two-image item in upload order, and the earlier day's single photo fills
        // one one-image item, each after its day's title.
        val items = (list.adapter as ListAdapter<*, *>).currentList
        assertEquals(
            listOf(
                FoodImageGalleryTitleItem(Utils.toDateInt(today)), FoodImageGalleryTwoImagesItem::class.java to todayPhotos,
                FoodImageGalleryTitleItem(Utils.toDateInt(earlier)), FoodImageGalleryOneImageItem::class.java to listOf(earlierPhoto),
            ),
            items.map { item ->
                when (item) {
                    is FoodImageGalleryTwoImagesItem -> item.javaClass to listOf(item.firstImage.getBaseFilename(), item.secondImage.getBaseFilename())
                    is FoodImageGalleryOneImageItem -> item.javaClass to listOf(item.image.getBaseFilename())
                    else -> item
                }
            },
        )
        val format = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
        // Only visible non-empty texts are kept, so the expected list holds just the two formatted
        // day headers, newest first, in the default locale.
        val headers = recyclerTexts(list)
        assertEquals(listOf(format.format(today.time), format.format(earlier.time)), headers)

        // A day two months back, picked in the album's month view: no photos up to that month.
        val before = Calendar.getInstance().apply { add(Calendar.MONTH, -2) }
        // The month view's onDayClick is called directly with a CalendarDay two months back
        // instead of tapping a calendar cell.
        gallery.requireView().findViewById<BaseSwitchView>(R.id.monthSwitchView).let { it as BaseMonthSwitchView }.onDayClick(CalendarDay(before))
        awaitUntil { empty.isShown }
        assertTrue(!list.isShown)
    }

    /** Posts a meal photo of [dateInt] to the server's photo store, as the app's photo scan does from another device. */
    private fun uploadPhoto(dateInt: Int, meal: Int): String {
        // The boundary carries the date and meal, so each upload uses its own marker.
        val boundary = "----photo$dateInt$meal"
        // The query asks for the scan action with skipmatching=true for the given dateint and
        // meal, then appends the member's c_id, c_s and c_d.
        val connection = URI(backend.url("imageRecognitionPath") + "?action=scan&skipmatching=true&dateint=$dateInt&meal=$meal&" + credentials())
            .toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        // The body is one form part named file: its headers, a blank line, four fixed content
        // bytes, then the closing boundary with its trailing dashes; use closes the stream before
        // the response code is read.
        connection.outputStream.use {
            it.write("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"meal.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n".toByteArray())
            it.write(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xD9.toByte()))
            it.write("\r\n--$boundary--\r\n".toByteArray())
        }
        assertEquals(200, connection.responseCode)
        // The first guid element of the reply is returned as the photo's id; the !! fails the test
        // if the reply has none.
        return Regex("<guid>([^<]+)</guid>").find(connection.inputStream.reader().readText())!!.groupValues[1]
    }

    private fun recyclerTexts(list: RecyclerView): List<String> {
        val out = ArrayList<String>()
        // Each position is scrolled into view and the looper idled so RecyclerView binds its
        // holder; a position still without a holder adds nothing.
        for (position in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)?.itemView?.let { out += texts(it) }
        }
        return out
    }

    /**
     * Depth-first over visible views only: an invisible group hides all its children.
     */
    private fun texts(view: View): List<String> =
        if (view is TextView && view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString().trim())
        else if (view is ViewGroup && view.visibility == View.VISIBLE) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()

    private fun credentials(): String {
        val member = runBlocking { Credentials.load(context) }!!
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        return "c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}"
    }

    private fun signUp(email: String, name: String) {
        // onBoard runs on the IO dispatcher while this thread keeps stepping the main looper in
        // awaitUntil, so work the call posts to the main thread can run; await is reached only
        // once the job is done.
        val signUp = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }
        awaitUntil { signUp.isCompleted }
        assertTrue(runBlocking { signUp.await() }.isLinked)
    }

    /**
     * Worked: 20 rounds of 50 ms looper time and 10 ms real sleep give 1 s of app time and about
     * 200 ms for real threads.
     */
    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    private fun awaitUntil(done: () -> Boolean) {
        // Wall-clock limit of 60 s, checked before each step; once the condition holds, a final
        // idle runs tasks already due.
        val deadline = System.currentTimeMillis() + 60_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
