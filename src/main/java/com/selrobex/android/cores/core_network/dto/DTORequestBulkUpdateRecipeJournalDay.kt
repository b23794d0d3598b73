/*
 * Carries one day's bulk change to the recipe journal: a recorded date, entries to add or update,
 * and entries to delete. Deserialization reads the date, defaulting to 0. Each recipe is built
 * through the entry deserializer. Deletes arrive as an array of bare ids, and each id becomes an
 * entry with only id set. Serialization mirrors this, writing recipes as full objects and deletes
 * as ids only. Both directions use the key names from the companion object.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTORequestBulkUpdateRecipeJournalDay constructor(
    val recordedDate: Int,
    val recipes: List<DTORequestBulkUpdateRecipeJournalEntry>?,
    val deletes: List<DTORequestBulkUpdateRecipeJournalEntry>?
) {
    class DTORequestBulkUpdateRecipeJournalDayDeserializer : JsonDeserializer<DTORequestBulkUpdateRecipeJournalDay> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): DTORequestBulkUpdateRecipeJournalDay {
            val jsonObj = json.asJsonObject
            // A missing date becomes 0 instead of failing.
            val recordedDate = jsonObj.get(recordedDateKey).let {
                if (JsonPresenceChecker.isPresentJson(it)) it.asInt else 0
            }
            // After deserialization both lists are non-null; a missing array yields an empty list.
            val recipes = ArrayList<DTORequestBulkUpdateRecipeJournalEntry>().also { itemList ->
                jsonObj.get(recipesKey).let { arrayEntry ->
                    if (JsonPresenceChecker.isPresentJson(arrayEntry)) {
                        arrayEntry.asJsonArray.forEach {
                            itemList.add(DTORequestBulkUpdateRecipeJournalEntry.DTORequestBulkUpdateRecipeJournalEntryDeserializer().deserialize(it, DTORequestBulkUpdateRecipeJournalEntry::class.java, context))
                        }
                    }
                }
            }

            val deletes = ArrayList<DTORequestBulkUpdateRecipeJournalEntry>().also { itemList ->
                jsonObj.get(deletesKey).let { arrayEntry ->
                    if (JsonPresenceChecker.isPresentJson(arrayEntry)) {
                        arrayEntry.asJsonArray.forEach {
                            // Each delete element must be a plain number; for example, deletes [5,
                            // 9] gives two entries with ids 5 and 9 and every other field at its
                            // default.
                            DTORequestBulkUpdateRecipeJournalEntry().also { el ->
                                el.id = it.asLong
                            }.apply {
                                itemList.add(this)
                            }
                        }
                    }
                }
            }
            return DTORequestBulkUpdateRecipeJournalDay(recordedDate, recipes, deletes)
        }
    }

    class DTORequestBulkUpdateRecipeJournalDaySerializer : JsonSerializer<DTORequestBulkUpdateRecipeJournalDay> {
        override fun serialize(
            src: DTORequestBulkUpdateRecipeJournalDay,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            return JsonObject().also {
                it.addProperty(recordedDateKey, src.recordedDate)

                val recipesArr = JsonArray().apply {
                    // A null list is treated like an empty one.
                    src.recipes.orEmpty().forEach { param ->
                        add(DTORequestBulkUpdateRecipeJournalEntry.DTORequestBulkUpdateRecipeJournalEntrySerializer().serialize(param, DTORequestBulkUpdateRecipeJournalEntry::class.java, context))
                    }
                }
                // Gson's JsonObject.add stores a null value as JsonNull. An empty recipes array
                // therefore becomes a null member, and whether it appears in the text depends on
                // the Gson instance's null handling.
                val addRecipes: JsonArray? = if (recipesArr.size() > 0) recipesArr else null
                it.add(recipesKey, addRecipes)

                val deletesArr = JsonArray().apply {
                    src.deletes.orEmpty().forEach { param ->
                        add(param.id)
                    }
                }
                // Only each delete entry's id is sent, so any other field set on a delete entry is
                // dropped; an empty list becomes a null member as above.
                val addDeletes: JsonArray? = if (deletesArr.size() > 0) deletesArr else null
                it.add(deletesKey, addDeletes)
            }
        }
    }

    /**
     * Shared by the serializer and the deserializer so that both directions use the same key
     * names.
     */
    companion object {
        val recordedDateKey = "recordedDate"
        val recipesKey = "recipes"
        val deletesKey = "deletes"
    }
}
