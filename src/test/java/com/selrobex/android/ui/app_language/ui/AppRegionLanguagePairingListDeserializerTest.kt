/*
 * Checks that the registered Gson deserializer turns a JSON array into region-language pairings,
 * filling defaults for null or absent fields. A proxy date helper is installed first so the
 * deserializer's value checks work without the app. The test then checks case-insensitive code
 * matching.
 */
package com.selrobex.android.ui.app_language.ui

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.selrobex.android.cores.core_common_utils.utils.DateTimeHelper
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class AppRegionLanguagePairingListDeserializerTest {
    @Test
    fun readsPairingsKeepingDefaultsForMissingFieldsAndMatchesCodesIgnoringCase() {
        // The deserializer only asks the date helper whether a JSON element holds a value.
        GeneralUtilsHolder.generalUtils = Proxy.newProxyInstance(
            DateTimeHelper::class.java.classLoader, arrayOf(DateTimeHelper::class.java)
        ) { _, method, args ->
            check(method.name == "hasValue")
            (args[0] as JsonElement?)?.isJsonNull == false
        } as DateTimeHelper
        // The adapter is registered for the list class itself, so fromJson with that class goes
        // through the custom deserializer.
        val gson = GsonBuilder()
            .registerTypeAdapter(
                AppRegionLanguagePairingList::class.java,
                AppRegionLanguagePairingList.AppRegionLanguagePairingListDeserializer()
            )
            .create()

        // The second object has no countryEnglishName or isPairEnabled and a null languageCode, so
        // one element covers both absent and null fields.
        val pairings = gson.fromJson(
            """[{"countryCode":"NO","countryEnglishName":"Norway","languageCode":"no","isPairEnabled":false},
               {"countryCode":"DE","languageCode":null}]""",
            AppRegionLanguagePairingList::class.java
        ).getRegionLanguagePairingList()

        // One pairing per array element, in array order.
        assertEquals(2, pairings.size)
        assertEquals(AppRegionLanguagePairing("NO", "Norway", "no", false), pairings[0])
        // A null or absent field keeps its default: empty text, and the pair enabled.
        assertEquals(AppRegionLanguagePairing("DE", "", "", true), pairings[1])
        // The codes match despite differing case; "nb" equals neither code, so the second call
        // fails.
        assertTrue(pairings[0].matches("no", "NO"))
        assertFalse(pairings[0].matches("no", "nb"))
    }
}
