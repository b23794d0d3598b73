/*
 * Holds the search context of a journal entry, made up of an expression, a page and an index, and
 * maps it to and from a three-member JSON object. Unlike the other deserializers, this one checks
 * no key for presence.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTORequestBulkUpdateRecipeJournalEntrySearch(val expression: String, val page: Int, val index: Int) {

    class DTORequestBulkUpdateRecipeJournalEntrySearchDeserializer : JsonDeserializer<DTORequestBulkUpdateRecipeJournalEntrySearch> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): DTORequestBulkUpdateRecipeJournalEntrySearch {
            val jsonObject = json.asJsonObject
            // All three keys are required. A missing key gives null from get, and calling asString
            // or asInt on it throws. A JSON null value also throws, because JsonNull cannot
            // convert to a primitive.
            return DTORequestBulkUpdateRecipeJournalEntrySearch(
                jsonObject.get(expressionKey).asString,
                jsonObject.get(pageKey).asInt,
                jsonObject.get(indexKey).asInt,
            )
        }
    }

    class DTORequestBulkUpdateRecipeJournalEntrySearchSerializer : JsonSerializer<DTORequestBulkUpdateRecipeJournalEntrySearch> {
        override fun serialize(
            src: DTORequestBulkUpdateRecipeJournalEntrySearch,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            // All three members are always written, so this output reads back cleanly through the
            // deserializer above.
            return JsonObject().also {
                it.addProperty(expressionKey, src.expression)
                it.addProperty(pageKey, src.page)
                it.addProperty(indexKey, src.index)
            }
        }
    }

    companion object {
        val expressionKey = "expression"
        val pageKey = "page"
        val indexKey = "index"
    }
}
