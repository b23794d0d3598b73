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
        // A null element gives an empty MostPopularServingSize. Every array item must be a JSON
        // object or asJsonObject throws.
        portionElement
            ?.asJsonArray
            ?.forEach { arrayElement ->
                val portionElementDetails = arrayElement.asJsonObject

                val recipeIdElem = portionElementDetails["recipeId"]
                // A missing or unusable field is skipped and keeps its previous value.
                if (isUsable(recipeIdElem)) popularServingSize.setRecipeId(recipeIdElem.asLong)

                val portionIdElem = portionElementDetails["recipePortionId"]
                if (isUsable(portionIdElem)) popularServingSize.setRecipePortionId(portionIdElem.asLong)

                val marketIdElem = portionElementDetails["marketId"]
                if (isUsable(marketIdElem)) popularServingSize.setMarketId(marketIdElem.asInt)

                val servingDescriptionElem = portionElementDetails["servingDesc"]
                if (isUsable(servingDescriptionElem))
                    popularServingSize.setServingDescription(servingDescriptionElem.asString)

                val medianElem = portionElementDetails["median"]
                if (isUsable(medianElem)) popularServingSize.setMedian(medianElem.asInt)

                val modeElem = portionElementDetails["mode"]
                if (isUsable(modeElem)) popularServingSize.setMode(modeElem.asInt)

                val avgElem = portionElementDetails["avg"]
                // avg is read as an int, so a fractional value such as 2.7 becomes 2.
                if (isUsable(avgElem)) popularServingSize.setAvg(avgElem.asInt)

                val totalTimeEatenElem = portionElementDetails["totalTimeEaten"]
                if (isUsable(totalTimeEatenElem)) popularServingSize.setTotalTimeEaten(totalTimeEatenElem.asInt)

                val yearElem = portionElementDetails["year"]
                if (isUsable(yearElem)) popularServingSize.setYear(yearElem.asInt)

                val monthElem = portionElementDetails["month"]
                if (isUsable(monthElem)) popularServingSize.setMonth(monthElem.asInt)
            }
        return popularServingSize
    }
}
