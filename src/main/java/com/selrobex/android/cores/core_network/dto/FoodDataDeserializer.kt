/*
 * Builds a FoodDataImpl from a JSON reply with Gson, turning each element of the FoodData array
 * into a food item through a new FoodDeserializer.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker.isPresentJson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class FoodDataDeserializer : JsonDeserializer<FoodDataImpl> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): FoodDataImpl {
        val ret = FoodDataImpl()
        // With a null json, or a FoodData value that fails isPresentJson, the default empty list
        // is returned unchanged.
        json?.asJsonObject?.apply {
            get("FoodData")?.takeIf { isPresentJson(it) }?.let { baseFoodData ->
                ret.foodInfoFromAIItems =
                    baseFoodData.asJsonArray.map { element ->
                        FoodDeserializer().deserialize(element, FoodDeserializer::class.java, context)
                    }
            }
        }

        return ret
    }
}

/** The deserializer of the AI extraction's reply, under the name the request uses. */
typealias BaseActivity2 = FoodDataDeserializer
