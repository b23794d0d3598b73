/*
 * Builds one recipe search from filter chips and serialises it with
 * DTOCookBookRecipeSearchSerializer, checking the JSON ranges it writes in calories and in
 * kilojoules. A second test checks the text each chip displays. Robolectric supplies an
 * Application context because both the serializer and getDisplayText take a Context.
 */
package com.selrobex.android.cores.core_network.dto

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CookBookRecipeSearchFiltersTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Builds a new Gson on each call so that the energy-unit flag is bound into the serializer.
     * The search carries one prep-time chip, a scaled fat chip, no protein chip, a stepped
     * carbohydrate chip and two calorie chips.
     */
    private fun search(isKilojoules: Boolean) = GsonBuilder()
        .registerTypeAdapter(
            DTOCookBookRecipeSearch::class.java,
            DTOCookBookRecipeSearch.DTOCookBookRecipeSearchSerializer(context, isKilojoules)
        )
        .create()
        .toJson(
            DTOCookBookRecipeSearch(
                "soup", 0, 20,
                listOf(DTOPrepAndCookTimeMinutesChipModel(1, 14)),
                DTOFatPerPortionPercentChipModel.createScaled(2, 12),
                null,
                DTOCarbohydratePerPortionPercentChipModel.fromSteps(5, 8),
                listOf(DTOCaloriesPerServingChipModel(0, 99), DTOCaloriesPerServingChipModel(100, 249)),
                ""
            )
        ).let { JsonParser.parseString(it).asJsonObject }

    @Test
    fun filterChipsBecomeTheSearchRanges() {
        val json = search(isKilojoules = false)
        assertEquals("soup", json["searchExpression"].asString)
        assertEquals(0, json["pageNumber"].asInt)
        // The protein range and the sort field are expected to be left out of the JSON altogether,
        // not written as null.
        assertEquals(false, json.has("proteinPerPortionPercentRange"))
        assertEquals(false, json.has("sortByField"))
        assertEquals("""[{"from":1,"to":14}]""", json["prepAndCookTimeMinutesRangeList"].toString())
        // an upper bound of 55 % or more is sent as 100 %
        assertEquals("""{"from":10,"to":100}""", json["fatPerPortionPercentRange"].toString())
        // fromSteps(5, 8) comes out as 25–40, which is five percentage points per step: 5 × 5 = 25
        // and 8 × 5 = 40.
        assertEquals("""{"from":25,"to":40}""", json["carbohydratePerPortionPercentRange"].toString())
        // a lower bound of 0 is left out
        assertEquals("""[{"to":99},{"from":100,"to":249}]""", json["caloriesPerServingRangeList"].toString())

        // in kilojoules the calorie bounds 100 and 99 move to 107 and 106
        assertEquals(
            """[{"to":106},{"from":107,"to":249}]""",
            search(isKilojoules = true)["caloriesPerServingRangeList"].toString()
        )
    }

    @Test
    fun chipsReadAsTheirRange() {
        // A lower bound of 0 reads as "Less than" the next whole number after the upper bound: 99
        // becomes 100.
        assertEquals("Less than 100 calories per serving", DTOCaloriesPerServingChipModel(0, 99).getDisplayText(false, context))
        assertEquals("100–249 calories per serving", DTOCaloriesPerServingChipModel(100, 249).getDisplayText(false, context))
        // An upper bound of 0 reads as open-ended "More than". In kilojoules, the lower bound of
        // 500 is shown as 2100.
        assertEquals("More than 2100 kJ per serving", DTOCaloriesPerServingChipModel(500, 0).getDisplayText(true, context))
        // The fat chip's upper bound of 60 is displayed as 100, the same cap the serializer
        // applies.
        assertEquals("Fat per portion 10-100%", DTOFatPerPortionPercentChipModel(10, 60).getDisplayText(false, context))
        // The time chip 1–14 is shown as "Less than 15 minutes", one past its upper bound.
        assertEquals("Less than 15 minutes", DTOPrepAndCookTimeMinutesChipModel(1, 14).getDisplayText(false, context))
    }
}
