/*
 * Reads serving-size statistics from a JSON array into one MostPopularServingSize. Each array
 * element is treated as an object, and each field is copied only when isUsable accepts it. Field
 * names map one to one, except "servingDesc", which fills servingDescription. A null input returns
 * an object with every field at its default.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.utils.isUsable
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class RecipePortionStatsDeserializer : JsonDeserializer<MostPopularServingSize> {
    override fun deserialize(portionElement: JsonElement?, type: Type?, context: JsonDeserializationContext?): MostPopularServingSize {
        val popularServingSize =
            MostPopularServingSize()
        // All elements write into the same object, so a later element's usable values replace
        // earlier ones. For [{"median":2},{"median":3,"mode":1}] the result has median 3 and mode
        // 1, and fields usable in no element keep their defaults.
        portionElement
            ?.asJsonArray
            ?.forEach { arrayElement ->
                val portionElementDetails = arrayElement.asJsonObject

                val recipeIdElem = portionElementDetails["recipeId"]
                // Ids are read as Long and marketId as Int, matching the target field types.
                if (recipeIdElem.isUsable()) popularServingSize.recipeId = recipeIdElem.asLong

                val portionIdElem = portionElementDetails["recipePortionId"]
                if (portionIdElem.isUsable()) popularServingSize.recipePortionId = portionIdElem.asLong

                val marketIdElem = portionElementDetails["marketId"]
                if (marketIdElem.isUsable()) popularServingSize.marketId = marketIdElem.asInt

                val servingDescriptionElem = portionElementDetails["servingDesc"]
                if (servingDescriptionElem.isUsable())
                    popularServingSize.servingDescription = servingDescriptionElem.asString

                val medianElem = portionElementDetails["median"]
                // Median, mode and average are read as Int, so a fractional JSON number is
                // converted by Gson's asInt.
                if (medianElem.isUsable()) popularServingSize.median = medianElem.asInt

                val modeElem = portionElementDetails["mode"]
                if (modeElem.isUsable()) popularServingSize.mode = modeElem.asInt

                val avgElem = portionElementDetails["avg"]
                if (avgElem.isUsable()) popularServingSize.avg = avgElem.asInt

                val totalTimeEatenElem = portionElementDetails["totalTimeEaten"]
                if (totalTimeEatenElem.isUsable()) popularServingSize.totalTimeEaten = totalTimeEatenElem.asInt

                val yearElem = portionElementDetails["year"]
                // Year and month are copied as plain integers with no range check.
                if (yearElem.isUsable()) popularServingSize.year = yearElem.asInt

                val monthElem = portionElementDetails["month"]
                if (monthElem.isUsable()) popularServingSize.month = monthElem.asInt
            }
        return popularServingSize
    }
}
