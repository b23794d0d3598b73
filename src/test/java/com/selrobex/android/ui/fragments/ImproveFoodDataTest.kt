package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.factories.WidgetComponentProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.idle
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.testing.UserSteps.tapText
import com.selrobex.android.testing.UserSteps.texts
import com.selrobex.android.ui.activity.FoodInfoActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.ui.customviews.CustomTextInputLayout
import com.selrobex.android.ui.food_data_thanks_dialog.confirming.ui.FoodDataThanksConfirmingDialog
import com.selrobex.android.ui.food_data_thanks_dialog.flagging.ui.FoodDataThanksFlaggingDialog
import com.selrobex.server.Backend
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the main screen: on a food's page (its link) the member confirms a food's nutrition, flags another's and
 * suggests its right calories; the server keeps each answer and the correction, and the page asks no more about them.
 * Her own foods' corrections are kept under their own ids, with their servings' grams.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class ImproveFoodDataTest {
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
    }

    @Test
    fun nutritionIsConfirmedFlaggedAndCorrectedFromFoodInfo() {
        assertTrue(onIo {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", "iris@example.com"), arrayOf("memberName", "iris_improves"), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }.isLinked)
        assertTrue(launcher.launch() is BottomNavigationActivity)

        // The protein bar's nutrition is right: Yes, then the thanks, closed.
        val bar = foodInfo(46, "Protein bar, chocolate")
        bar.findViewById<View>(R.id.food_data_confirm_yes).performClick()
        val thanks = dialog<FoodDataThanksConfirmingDialog>(bar)
        assertTrue(context.getString(R.string.food_data_thanks_confirming_title) in texts(thanks.requireView()))
        awaitUntil { answers(46) == listOf(true) }
        assertEquals(0, bar.findViewById<View>(R.id.food_data_confirm_layout).layoutParams.height) // the question collapsed
        thanks.requireView().findViewById<View>(R.id.rightIcon).performClick()
        awaitUntil { !thanks.isAdded }

        // The apple's and the avocado's are not: No flags each; the member then suggests its right calories.
        val apple = foodInfo(1, "Apple")
        assertEquals("95", apple.findViewById<TextView>(R.id.calories_tv).text.toString())
        correct(apple, 1, "80", listOf(100.0, 13.8, 0.3, 0.0, 2.4, 10.4))
        // The avocado's page shows the saturated fat, fibre and sugar of one avocado (201 g) from the server's per 100 g.
        val avocado = foodInfo(29, "Avocado")
        assertEquals(listOf("4.221", "13.5", "1.41"), listOf(R.id.saturatedFatValue, R.id.dietaryFiberValue, R.id.sugarValue)
            .map { avocado.findViewById<TextView>(it).text.toString().filter { c -> c.isDigit() || c == '.' } })
        correct(avocado, 29, "290", listOf(100.0, 8.5, 2.0, 2.1, 6.7, 0.7))

        // The answers are kept on the device too: the bar's page asks no more.
        assertEquals(setOf("46", "1", "29"), onIo { WidgetComponentProvider().getUtilityHelper(context).getCtaConfirmedForOneFood(context) }.split(",").toSet())
        assertEquals(View.GONE, foodInfo(46, "Protein bar, chocolate").findViewById<View>(R.id.food_data_confirm_layout).visibility)

        // Rolled oats (1 cup of 81 g: 307 kcal) and firm tofu (0.5 cup of 126 g: 181 kcal, its fibre corrected too) are
        // corrected per 100 g; each reopens as the server holds it, and its stored copy keeps its own servings and values.
        assertEquals("307", foodInfo(13, "Rolled oats").findViewById<TextView>(R.id.calories_tv).text.toString())
        correct(foodInfo(13, "Rolled oats"), 13, "370", listOf(100.0, 67.7, 13.2, 1.1, 10.1, 1.0))
        correct(foodInfo(43, "Tofu, firm"), 43, "150", listOf(100.0, 2.8, 17.3, 1.3, 2.3, 0.6), typed = mapOf(4 to "3.1"))
        assertEquals("307", foodInfo(13, "Rolled oats").findViewById<TextView>(R.id.calories_tv).text.toString())
        assertEquals("181", foodInfo(43, "Tofu, firm").findViewById<TextView>(R.id.calories_tv).text.toString())
        val stored = listOf(13L, 43L).map { food -> onIo { Recipe().apply { id = food }.also { it.loadFromStore(context) } } }
        assertEquals(listOf(listOf(379.0, 81.0, 40.0), listOf(144.0, 126.0)), stored.map { r -> listOf(r.energyPerPortion) + r.portions.map { it.gramWeight } })

        // The branded granola (Acme Foods, 0.5 cup of 55 g) has its values per 100 g: its form opens on 100 g, not on its 0.5 cup.
        correct(foodInfo(47, "Granola, honey almond"), 47, "440", listOf(100.0, 66.0, 10.0, 2.0, 7.0, 24.0))

        // Her own granola bar (Trail Co, 1 bar of 40 g), its serving renamed to 1 large bar of 50 g at 212 kcal: the server
        // keeps its brand, and its stored copy and reopened page are on the new serving.
        val granola = ownFood("Granola bar", "1 bar", 40, "calories=170&carbohydrate=24&protein=4&saturatedFat=1&fiber=2&sugar=9&manufacturerName=Trail+Co&manufacturerType=1")
        correct(foodInfo(granola, "Granola bar"), granola, "212", listOf(40.0, 24.0, 4.0, 1.0, 2.0, 9.0), typed = mapOf(0 to "50"), serving = "1 large bar", opensOn = "1 bar")
        val barPage = foodInfo(granola, "Granola bar")
        val barStored = onIo { Recipe().apply { id = granola }.also { it.loadFromStore(context) } }
        assertEquals(listOf("Trail Co", "1 large bar", 212.0, listOf("1 large bar" to 50.0), true, "212"),
            listOf(field(serverFood(granola), "brand"), field((field(serverFood(granola), "portions") as List<*>).single()!!, "description"),
                barStored.energyPerPortion, barStored.portions.map { it.singleDescription to it.gramWeight },
                "1 large bar" in texts(barPage), barPage.findViewById<TextView>(R.id.calories_tv).text.toString()))

        // Her own rye crispbread (2 slices of 20 g) and plum jam (1 tbsp of 19 g), corrected in energy only, keep their
        // servings' grams on the server, as their stored copies do.
        val own = listOf(ownFood("Rye crispbread", "2 slices", 20, "calories=70&carbohydrate=14.6&protein=2.1&saturatedFat=0.1&fiber=3.3&sugar=0.4"),
            ownFood("Plum jam", "1 tbsp", 19, "calories=48&carbohydrate=12.1&protein=0.1&saturatedFat=0&fiber=0.2&sugar=9.8"))
        correct(foodInfo(own[0], "Rye crispbread"), own[0], "76", listOf(20.0, 14.6, 2.1, 0.1, 3.3, 0.4), opensOn = "2 slices")
        correct(foodInfo(own[1], "Plum jam"), own[1], "46", listOf(19.0, 12.1, 0.1, 0.0, 0.2, 9.8), emptied = 2, opensOn = "1 tbsp")
        assertEquals(listOf(listOf(76.0, 20.0), listOf(46.0, 19.0)), own.map { food ->
            onIo { Recipe().apply { id = food }.also { it.loadFromStore(context) } }.let { r -> listOf(r.energyPerPortion) + r.portions.map { it.gramWeight } } })
    }

    /** The member's own food, saved on the server as the custom-food form sends it (values per its serving): its id. */
    private fun ownFood(name: String, serving: String, grams: Int, values: String): Long {
        val member = onIo { Credentials.load(context) }!!
        val query = "action=saveregional&rid=0&productName=${enc(name)}&servingSize=${enc(serving)}&metricServingSize=$grams&$values" +
            "&c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}"
        val conn = URL(backend.url("path_custom_recipe") + "?" + query).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.close()
        return conn.inputStream.use { String(it.readBytes()) }.substringAfter("SUCCESS:").trim().toLong()
    }

    private fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")

    /**
     * No on the food's page flags it; the thanks' action opens the form on the food's serving ([opensOn], a member's own;
     * a catalogue food's the grams its values are per, with Next on) and values per 100 g as the server holds them (grams, carbohydrate,
     * protein, saturated fat, fibre, sugar), where the member types [kcal] (and [typed] values in those inputs, a [serving] name)
     * and saves; with the input [emptied] first, Next is off until it holds its value again.
     * The server keeps the correction as the member's food with those values per that serving; its page shows it.
     */
    private fun correct(page: Activity, id: Long, kcal: String, shown: List<Double>, typed: Map<Int, String> = emptyMap(), serving: String? = null, emptied: Int? = null,
                        opensOn: String? = null) {
        page.findViewById<View>(R.id.food_data_confirm_no).performClick()
        val flagged = dialog<FoodDataThanksFlaggingDialog>(page)
        awaitUntil { answers(id) == listOf(false) }
        tapText(flagged.requireView(), context.getString(R.string.food_data_thanks_flagging_action))
        val form = launcher.follow()!!
        val inputs = listOf(R.id.metricServingSizeInput, R.id.carbohydrateInput, R.id.proteinInput, R.id.saturatedFatInput, R.id.fiberInput, R.id.sugarInput)
            .map { form.findViewById<CustomNumericInputLayout>(it).helper.editText }
        awaitUntil { inputs.all { it.text.isNotEmpty() } }
        assertEquals(shown, inputs.map { it.text.toString().toDouble() })
        val next = form.findViewById<View>(R.id.actionButton)
        idle()
        assertEquals(opensOn ?: "${shown[0].toInt()} ${context.getString(R.string.gramShort)}",
            form.findViewById<CustomTextInputLayout>(R.id.servingSizeInput).helper.editText.text.toString())
        if (opensOn == null) assertTrue(next.isEnabled) // a catalogue food's form opens with Next on
        emptied?.let { i ->
            inputs[i].setText("")
            idle()
            assertFalse(next.isEnabled)
            inputs[i].setText(shown[i].toString())
        }
        form.findViewById<CustomNumericInputLayout>(R.id.energyInput).helper.editText.setText(kcal)
        typed.forEach { (i, value) -> inputs[i].setText(value) }
        serving?.let { form.findViewById<CustomTextInputLayout>(R.id.servingSizeInput).helper.editText.setText(it) }
        idle()
        assertTrue(next.isEnabled)
        next.performClick()
        idle()
        tapText(launcher.follow()!!, context.getString(R.string.save))
        val corrected = launcher.follow()!!
        assertTrue(corrected is FoodInfoActivity)
        awaitUntil { corrected.findViewById<TextView>(R.id.calories_tv)?.text?.toString() == kcal }
        val correction = serverFoods().singleOrNull { field(it, "corrects") == id } ?: serverFood(id) // her own food: kept under its id
        val n = field(correction, "n") as DoubleArray
        val portion = (field(correction, "portions") as List<*>).single()!!
        val grams = field(portion, "grams")
        // The serving's name as the form held it, with those grams.
        assertEquals(serving ?: opensOn ?: "${shown[0].toInt()} ${context.getString(R.string.gramShort)}", field(portion, "description"))
        assertEquals(listOf(kcal.toDouble()) + shown.toMutableList().also { kept -> typed.forEach { (i, value) -> kept[i] = value.toDouble() } }, listOf(n[0], grams, n[3], n[6], n[2], n[4], n[5]))
    }

    /** The food's page, opened by its link over the main screen, once it shows the food (and whether it asks). */
    private fun foodInfo(id: Long, name: String): Activity {
        var shown = launcher.open(Intent(Intent.ACTION_VIEW, Uri.parse("https://site.foodtracker.example/id/r/$id")))
        while (shown !is FoodInfoActivity) shown = launcher.follow() ?: error("no food page for $id")
        awaitUntil { shown.findViewById<TextView>(R.id.food_name_tv)?.text?.toString() == name && shown.findViewById<TextView>(R.id.calories_tv).text.isNotEmpty() }
        idle()
        return shown
    }

    private inline fun <reified T : androidx.fragment.app.DialogFragment> dialog(activity: Activity): T {
        var shown: T? = null
        awaitUntil {
            shown = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }
            shown != null
        }
        return shown!!
    }

    /** The members' answers that the server keeps for a food (true: confirmed, false: flagged). */
    private fun answers(foodId: Long): List<Any?> = (field(serverFood(foodId), "confirmations") as Map<*, *>).values.toList()

    private fun serverFoods(): List<Any> {
        val store = field(backend, "store")!!
        return (field(field(store, "foods")!!, "byId") as Map<*, *>).values.map { it!! }
    }

    private fun serverFood(id: Long) = serverFoods().single { field(it, "id") == id }

    private fun field(owner: Any, name: String): Any? = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
}
