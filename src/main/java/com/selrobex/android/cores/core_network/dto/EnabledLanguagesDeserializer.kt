/*
 * Reads the "enabledLanguages" array out of a JSON object into a list of strings, keeping the
 * array's order and its duplicates.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class EnabledLanguagesDeserializer : JsonDeserializer<List<String>> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): List<String> {
        // A null input gives an empty list, and a non-object input makes asJsonObject throw.
        val jsonObj = json?.asJsonObject ?: return listOf()
        val res = arrayListOf<String>()
        val el = jsonObj.getAsJsonArray("enabledLanguages")
        // When hasValue rejects the array, the empty list is returned unchanged.
        if (GeneralUtilsHolder.generalUtils.hasValue(el)) {
            val languages = el.iterator()
            while (languages.hasNext()) {
                val language = languages.next().asString
                res.add(language)
            }
        }
        return res
    }
}
