/*
 * Round-trips UserSettingsAppSubscriptionError through its Gson adapters, with errorTypeId under
 * "typeId" and errorSource under "source". It also checks that a JSON-null key leaves its field
 * unset.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test

class UserSettingsAppSubscriptionErrorTest {

    /**
     * The serializer and deserializer are registered separately for the same type; toJson uses the
     * first and fromJson the second.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(
            UserSettingsAppSubscriptionError::class.java,
            UserSettingsAppSubscriptionError.UserSettingsAppSubscriptionErrorSerializer()
        )
        .registerTypeAdapter(
            UserSettingsAppSubscriptionError::class.java,
            UserSettingsAppSubscriptionError.UserSettingsAppSubscriptionErrorDeserializer()
        )
        .create()

    @Test
    fun errorSurvivesTheStoredJsonAndMissingKeysStayUnset() {
        val error = UserSettingsAppSubscriptionError().apply {
            errorTypeId = 3
            errorSource = 7
        }
        val json = gson.toJson(error)
        assertEquals("{\"typeId\":3,\"source\":7}", json)
        val back = gson.fromJson(json, UserSettingsAppSubscriptionError::class.java)
        assertEquals(3, back.errorTypeId)
        assertEquals(7, back.errorSource)

        val partial = gson.fromJson("{\"typeId\":2,\"source\":null}", UserSettingsAppSubscriptionError::class.java)
        assertEquals(2, partial.errorTypeId)
        // A null "source" leaves errorSource at Int.MIN_VALUE, which the test takes as unset.
        assertEquals(Int.MIN_VALUE, partial.errorSource)
    }
}
