/*
 * Gson serializer writing ExtractFoodDataParameters as a flat JSON object with the keys UserInput,
 * IncludeAISettings, Market, Language and Version.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ExtractFoodDataSerializer : JsonSerializer<ExtractFoodDataParameters> {
    override fun serialize(src: ExtractFoodDataParameters?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val jsonObject = JsonObject()
        // A null source still yields an empty object rather than JSON null.
        src?.let {
            jsonObject.addProperty("UserInput", it.userInput)
            jsonObject.addProperty("IncludeAISettings", it.includeAISettings)
            jsonObject.addProperty("Market", it.market)
            jsonObject.addProperty("Language", it.language)
            jsonObject.addProperty("Version", it.version)
        }
        return jsonObject
    }
}
