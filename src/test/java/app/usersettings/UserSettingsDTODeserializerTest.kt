/*
 * Checks that UserSettingsDTO's Gson deserializer reads streakType whether it comes as a name or
 * as a number, keeps an explicit null opt-in as null, and marks an answer that holds only a guid.
 * A proxy date helper is installed before Gson is built, so the deserializer's value checks can
 * run, and then three small JSON objects are read.
 */
package app.usersettings

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.selrobex.android.cores.core_common_utils.utils.DateTimeHelper
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class UserSettingsDTODeserializerTest {
    @Test
    fun readsStreakTypeAsNameOrNumberAndTellsAGuidOnlyAnswer() {
        // The deserializer only asks the date helper whether a JSON element holds a value.
        GeneralUtilsHolder.generalUtils = Proxy.newProxyInstance(
            DateTimeHelper::class.java.classLoader, arrayOf(DateTimeHelper::class.java)
        ) { _, method, args ->
            check(method.name == "hasValue")
            (args[0] as JsonElement?)?.isJsonNull == false
        } as DateTimeHelper
        val gson = GsonBuilder()
            .registerTypeAdapter(UserSettingsDTO::class.java, UserSettingsDTO.Deserializer())
            .create()

        val named = gson.fromJson("""{"guid":"g","streakType":"food-streak-3"}""", UserSettingsDTO::class.java)
        val numbered = gson.fromJson("""{"guid":"g","streakType":5,"customerResearchOptIn":null}""", UserSettingsDTO::class.java)
        val guidOnly = gson.fromJson("""{"guid":"g","streakType":null}""", UserSettingsDTO::class.java)

        // The name "food-streak-3" is expected to read as 3, and the plain number 5 as 5.
        assertEquals(3, named.getStreakType())
        assertFalse(named.isGuidOnly())
        assertEquals(5, numbered.getStreakType())
        assertNull(numbered.isCustomerResearchOptIn())
        // A null streakType beside the guid counts as guid-only; the named answer does not.
        assertTrue(guidOnly.isGuidOnly())
    }
}
