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
import com.selrobex.android.ui.food_data_thanks_dialog.confirming.ui.FoodDataThanksConfirmingDialog
import com.selrobex.android.ui.food_data_thanks_dialog.flagging.ui.FoodDataThanksFlaggingDialog
import com.selrobex.server.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 28 from the main screen: on a food's page (its link) the member confirms a food's nutrition, flags another's and
 * suggests its right calories; the server keeps each answer and the correction, and the page asks no more about them.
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

        // The apple's is not: No flags it; the member then suggests its right calories.
        val apple = foodInfo(1, "Apple")
        assertEquals("95", apple.findViewById<TextView>(R.id.calories_tv).text.toString())
        apple.findViewById<View>(R.id.food_data_confirm_no).performClick()
        val flagged = dialog<FoodDataThanksFlaggingDialog>(apple)
        awaitUntil { answers(1) == listOf(false) }
        tapText(flagged.requireView(), context.getString(R.string.food_data_thanks_flagging_action))
        val form = launcher.follow()!!
        // The form opens on the apple's nutrition: its calories and carbohydrate, and its protein, which the member keeps.
        val carbs = form.findViewById<CustomNumericInputLayout>(R.id.carbohydrateInput).helper.editText
        val protein = form.findViewById<CustomNumericInputLayout>(R.id.proteinInput).helper.editText
        awaitUntil { carbs.text.isNotEmpty() && protein.text.isNotEmpty() }
        assertTrue(form.findViewById<CustomNumericInputLayout>(R.id.energyInput).helper.editText.text.isNotEmpty())
        val kept = listOf(carbs.text.toString().toDouble(), protein.text.toString().toDouble())
        assertTrue(kept.toString(), kept.all { it > 0 })
        form.findViewById<CustomNumericInputLayout>(R.id.energyInput).helper.editText.setText("80")
        idle()
        form.findViewById<View>(R.id.actionButton).performClick()
        idle()
        val preview = launcher.follow()!!
        tapText(preview, context.getString(R.string.save))
        // The server keeps the correction as the member's food for the apple; its page shows it.
        val corrected = launcher.follow()!!
        assertTrue(corrected is FoodInfoActivity)
        awaitUntil { corrected.findViewById<TextView>(R.id.calories_tv)?.text?.toString() == "80" }
        val correction = serverFoods().single { field(it, "corrects") == 1L }
        val n = field(correction, "n") as DoubleArray
        assertEquals(listOf("Apple", 80.0) + kept, listOf(field(correction, "title"), n[0], n[3], n[6]))

        // Both answers are kept on the device too: the bar's page asks no more.
        assertEquals(setOf("46", "1"), onIo { WidgetComponentProvider().getUtilityHelper(context).getCtaConfirmedForOneFood(context) }.split(",").toSet())
        assertEquals(View.GONE, foodInfo(46, "Protein bar, chocolate").findViewById<View>(R.id.food_data_confirm_layout).visibility)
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
