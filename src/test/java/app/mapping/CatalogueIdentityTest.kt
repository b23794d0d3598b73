/*
 * Reads a stored meal plan library JSON into the catalogue group the explore screen shows, then
 * checks that the group survives a write and a re-read. Gson with the library deserializer parses
 * the JSON and CatalogueIdentity.dtoToModel maps it to the group, whose default catalogue, hero
 * image and goal lookup are checked. Then toIdentity and the library serializer write the group
 * back, and that JSON is parsed and mapped again.
 */
package app.mapping

import android.app.Application
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_network.dto.DTOMealPlanLibrary
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CatalogueIdentityTest {

    private val gson = GsonBuilder()
        .registerTypeAdapter(DTOMealPlanLibrary::class.java, DTOMealPlanLibrary.DTOMealPlanLibraryDeserializer())
        .create()

    /**
     * Builds one plan's JSON; each plan lists catalogue 7 and reuses its own id as
     * referenceMealPlanId.
     */
    private fun plan(id: Int, calories: Int) =
        """{"id":$id,"mealPlanCatalogueId":[7],"referenceMealPlanId":$id,"name":"Plan $id","calories":$calories}"""

    @Test
    fun storedLibraryBecomesTheCatalogueGroupTheExploreScreenShows() {
        val json = """{"guid":"lib-1","market":"US","language":"en","catalogues":[
            {"id":3,"name":"Balanced","planTypeId":5,"mealPlans":[${plan(31, 1600)}]},
            {"id":7,"name":"Vegetarian","planTypeId":6,"displayProperties":{"heroImageUrl":"http://img/veg.png"},
             "mealPlans":[${plan(71, 1200)},${plan(72, 1800)},${plan(73, 1500)}]}]}"""

        val group = CatalogueIdentity().dtoToModel(gson.fromJson(json, DTOMealPlanLibrary::class.java))

        assertEquals("lib-1", group.title)
        // The default catalogue is expected to be Vegetarian, id 7, even though it is second in
        // the list.
        val vegetarian = group.findDefaultCatalogue()!!
        assertEquals(7L, vegetarian.id)
        assertEquals("http://img/veg.png", vegetarian.displayProperties.heroImageUrl)
        // a plan's calories are what the goal lookup compares with the daily intake: 1450 is
        // nearest to the 1500 plan
        assertEquals(73L, vegetarian.findSummaryForGoal(1450, RecommendedDailyIntake.RDIGoal.Steady).id)

        // what MealPlanLibraryTask stores reads back as the same group
        val stored = GsonBuilder()
            .registerTypeAdapter(DTOMealPlanLibrary::class.java, DTOMealPlanLibrary.DTOMealPlanLibrarySerializer())
            .create().toJson(CatalogueIdentity().toIdentity(group))
        val reread = CatalogueIdentity().dtoToModel(gson.fromJson(stored, DTOMealPlanLibrary::class.java))
        assertEquals(listOf(3L, 7L), reread.catalogues.map { it.id })
        // Each plan's calories are expected back as dayCount on the re-read summaries, in the JSON
        // order 1200, 1800, 1500 rather than sorted.
        assertEquals(listOf(1200, 1800, 1500), reread.catalogues[1].publishedMealPlansSummary.map { it.dayCount })
        assertEquals(6L, reread.catalogues[1].typeId)
    }
}
