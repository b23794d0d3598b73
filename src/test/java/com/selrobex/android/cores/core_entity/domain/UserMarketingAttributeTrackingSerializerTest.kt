/*
 * Checks that the serializer writes the tracking flag as {"enabled":…} and that calling serialize
 * directly with only nulls gives an empty JSON object.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test

class UserMarketingAttributeTrackingSerializerTest {

    @Test
    fun requestBodyCarriesTheFlag() {
        val gson = GsonBuilder()
            .registerTypeAdapter(UserMarketingAttributeTracking::class.java, UserMarketingAttributeTrackingSerializer())
            .create()
        assertEquals("{\"enabled\":true}", gson.toJson(UserMarketingAttributeTracking(true)))
        assertEquals("{\"enabled\":false}", gson.toJson(UserMarketingAttributeTracking(false)))
        assertEquals("{}", UserMarketingAttributeTrackingSerializer().serialize(null, null, null).toString())
    }
}
