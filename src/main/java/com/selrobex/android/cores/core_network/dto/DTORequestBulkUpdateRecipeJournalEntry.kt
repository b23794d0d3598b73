/*
 * Maps a single recipe journal entry in a bulk update to and from JSON. Deserialization starts
 * from a default entry and sets each field only when its key is present. A search object, if
 * present, is handed to the search deserializer. Serialization always writes the scalar fields,
 * even when the nullable strings are null. It adds servingDescription only when that value is
 * non-empty and search only when it is non-null. Several keys, such as "recipeid", differ from the
 * property names, but both directions share the companion constants.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTORequestBulkUpdateRecipeJournalEntry {

    /**
     * The day serializer reads only this field when the entry is in a deletes list.
     */
    var id: Long = 0
    var reference: String? = null
    var recipeId: Long = 0
    var name: String? = null
    var recipePortionId: Long = 0
    var portionAmount: Double = 0.0
    var meal: Int = 0
    /**
     * Null means the entry has no search context, and then no "search" member is written.
     */
    var search: DTORequestBulkUpdateRecipeJournalEntrySearch? = null
    /**
     * An empty string means "none": the serializer omits it, and deserializing that output gives
     * "" again.
     */
    var servingDescription: String = ""

    class DTORequestBulkUpdateRecipeJournalEntryDeserializer : JsonDeserializer<DTORequestBulkUpdateRecipeJournalEntry> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): DTORequestBulkUpdateRecipeJournalEntry {
            val jsonObject = json.asJsonObject
            // Each apply block's receiver is the raw element from get, which is null for a missing
            // key, and the presence check guards the conversion.
            return DTORequestBulkUpdateRecipeJournalEntry().also { entry ->
                jsonObject.get(idKey).apply {
                    if (JsonPresenceChecker.isPresentJson(this)) entry.id = this.asLong
                }

                jsonObject.get(referenceKey).apply {
                    if (JsonPresenceChecker.isPresentJson(this)) entry.reference = this.asString
                }

                jsonObject.get(recipeIdKey).apply {
                    if (JsonPresenceChecker.isPresentJson(this)) entry.recipeId = this.asLong
                }

                jsonObject.get(nameKey).apply {
                    if (JsonPresenceChecker.isPresentJson(this)) entry.name = this.asString
                }

                jsonObject.get(recipePortionIdKey).apply {
                    if (JsonPresenceChecker.isPresentJson(this)) entry.recipePortionId = this.asLong
                }

                jsonObject.get(portionAmountKey).apply {
                    if (JsonPresenceChecker.isPresentJson(this)) entry.portionAmount = this.asDouble
                }

                jsonObject.get(mealKey).apply {
                    if (JsonPresenceChecker.isPresentJson(this)) entry.meal = this.asInt
                }

                jsonObject.get(servingDescriptionKey).apply {
                    if (JsonPresenceChecker.isPresentJson(this)) entry.servingDescription = this.asString
                }

                jsonObject.get(searchKey).apply {
                    // The nested deserializer requires expression, page and index, so a search
                    // object that lacks one of them makes this call fail.
                    if (JsonPresenceChecker.isPresentJson(this)) entry.search = DTORequestBulkUpdateRecipeJournalEntrySearch.DTORequestBulkUpdateRecipeJournalEntrySearchDeserializer().deserialize(this, DTORequestBulkUpdateRecipeJournalEntrySearch::class.java, context)
                }
            }
        }
    }

    class DTORequestBulkUpdateRecipeJournalEntrySerializer : JsonSerializer<DTORequestBulkUpdateRecipeJournalEntry> {
        override fun serialize(
            src: DTORequestBulkUpdateRecipeJournalEntry,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            return JsonObject().also {
                // Unlike the other fields, the id is written even when it is 0.
                it.addProperty(idKey, src.id)
                // Gson's addProperty stores a null string as JsonNull, so reference and name are
                // always present as keys, possibly null.
                it.addProperty(referenceKey, src.reference)
                it.addProperty(recipeIdKey, src.recipeId)
                it.addProperty(nameKey, src.name)
                it.addProperty(recipePortionIdKey, src.recipePortionId)
                it.addProperty(portionAmountKey, src.portionAmount)
                it.addProperty(mealKey, src.meal)
                if (src.servingDescription.length > 0) it.addProperty(servingDescriptionKey, src.servingDescription)
                it.addProperty(mealKey, src.meal)
                // The local copy lets the compiler smart-cast the mutable property to non-null for
                // the call below.
                val search = src.search
                if (search != null) it.add(searchKey, DTORequestBulkUpdateRecipeJournalEntrySearch.DTORequestBulkUpdateRecipeJournalEntrySearchSerializer().serialize(search, DTORequestBulkUpdateRecipeJournalEntrySearch::class.java, context))
            }
        }
    }

    /**
     * Key names shared by both directions; renaming one changes both the output and the input.
     */
    companion object {
        val idKey = "id"
        val referenceKey = "reference"
        val recipeIdKey = "recipeid"
        val nameKey = "name"
        val recipePortionIdKey = "recipeportionid"
        val portionAmountKey = "portionamount"
        val mealKey = "meal"
        val searchKey = "search"
        val servingDescriptionKey = "servingDescription"
    }
}
