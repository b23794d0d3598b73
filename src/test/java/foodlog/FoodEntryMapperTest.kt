/*
 * Tests how FoodEntryMapper turns a food-recognition response into the app's recognized foods. It
 * checks which serving becomes the default and how it is scaled from the eaten amount, and what a
 * null response gives. Every response comes from one helper, which pairs a rice result with a
 * result that has no food id.
 */
package foodlog

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.EatenDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.FoodDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.FoodResultDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.ServingDetailDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.ServingsDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.SuggestedServingDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FoodEntryMapperTest {
    private val mapper = FoodEntryMapper(ApplicationProvider.getApplicationContext())

    /**
     * Wraps one rice result, built from the given eaten amount, suggestion and servings, with a
     * second result that has no food id. The mapper drops that second result, so each test expects
     * a single food.
     */
    private fun response(eaten: EatenDTO, suggested: SuggestedServingDTO, vararg servings: ServingDetailDTO) =
        FoodRecognitionResponseDTO(
            foodResponse = listOf(
                FoodResultDTO(
                    foodId = 42L,
                    foodEntryName = "Rice",
                    eaten = eaten,
                    suggestedServing = suggested,
                    food = FoodDTO(servings = ServingsDTO(servings.toList())),
                ),
                // an entry without a food id is dropped
                FoodResultDTO(foodEntryName = "Unknown"),
            ),
            identifier = "scan-1",
        )

    @Test
    fun generatedSuggestionIsRebuiltFromThePer100DefaultServing() {
        val per100g = ServingDetailDTO(
            servingId = 5L, servingDescription = "100 g", metricServingAmount = "100",
            metricServingUnit = "g", isDefault = true, numberOfUnits = "1", calories = "250",
        )
        // No serving has id -1, so the suggestion matches nothing and the per-100 g default
        // serving is used instead.
        val result = mapper.map(
            response(EatenDTO(metricDescription = "g", totalMetricAmount = 150.0, units = 1.5), SuggestedServingDTO(servingId = -1L), per100g)
        )

        assertEquals(1, result.recognizedFood?.size)
        val food = result.recognizedFood!!.single()
        val serving = food.defaultServingInfo!!
        // 150 g shown as 150 of the per-100 serving's metric units, at 2.5 calories each
        assertEquals(5L, serving.servingId)
        assertEquals(150.0, serving.defaultUnit!!, 0.0)
        // The serving's 250 calories over its 100 metric units gives 2.5 calories per unit.
        assertEquals("2.5", serving.calories)
        // no nutrition came back and no serving matched the suggestion: calories are units × per-unit value
        assertEquals("375.0", food.eaten!!.totalNutritionalContent!!.calories)
        assertEquals("scan-1", result.identifier)
        assertEquals("", result.error?.code)
    }

    @Test
    fun metricMatchScalesTheSuggestedServingByTheEatenAmount() {
        val cup = ServingDetailDTO(servingId = 7L, servingDescription = "1 cup", numberOfUnits = "1", calories = "200")
        // The suggestion is serving 7 at 150 ml. Both 300 ml ÷ 150 ml and the eaten units give
        // 2.0.
        val result = mapper.map(
            response(
                EatenDTO(metricDescription = "ml", totalMetricAmount = 300.0, units = 2.0),
                SuggestedServingDTO(servingId = 7L, metricServingDescription = "ml", metricMeasureAmount = 150.0),
                cup,
            )
        )

        val serving = result.recognizedFood!!.single().defaultServingInfo!!
        assertEquals(7L, serving.servingId)
        assertEquals(2.0, serving.defaultUnit!!, 0.0)
        assertEquals("1 cup", serving.servingDescription)
        // The cup's "200" comes back whole rather than per unit, formatted from a number as
        // "200.0".
        assertEquals("200.0", serving.calories)
        assertFalse(serving.shouldDisplayDefaultServing)
    }

    @Test
    fun noResponseGivesNoFoods() {
        // A null response gives no food list at all (null rather than empty) and an empty
        // identifier.
        val result = mapper.map(null)
        assertNull(result.recognizedFood)
        assertEquals("", result.identifier)
    }
}
