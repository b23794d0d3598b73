/*
 * Serialises a GoogleHealthConnectPermissionsCounter through a Gson instance that has only the
 * custom serializer registered. It then parses the output back to check that each of the four
 * constructor values is written under its snake_case key.
 */
package com.selrobex.android.cores.core_entity.model

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

class GoogleHealthConnectPermissionCounterSerializerTest {

    @Test
    fun countersAreWrittenUnderTheirStoredKeys() {
        // The values 1 to 4 are distinct, so each key can be tied to exactly one constructor
        // position.
        val counter = GoogleHealthConnectPermissionsCounter(1, 2, 3, 4)
        val gson = GsonBuilder()
            .registerTypeAdapter(GoogleHealthConnectPermissionsCounter::class.java, GoogleHealthConnectPermissionCounterSerializer())
            .create()
        val json = JsonParser.parseString(gson.toJson(counter)).asJsonObject
        assertEquals(1, json.get("write_nutrition_counter").asInt)
        assertEquals(2, json.get("write_total_calories_burned_counter").asInt)
        assertEquals(3, json.get("read_total_calories_burned_counter").asInt)
        assertEquals(4, json.get("read_steps_counter").asInt)
    }
}
