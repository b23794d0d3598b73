/*
 * Converts a duplicate-food monitoring record to and from Gson JSON. The record holds a user id, a
 * bulk journal-day update, a list of journal entries, a response string and an operation time. The
 * outer deserializer reads each key, passes "entry_list" to the journal-day deserializer and each
 * "insert_update_entries" item to RecipeJournalEntryDeserializer. The serializer mirrors this with
 * the matching journal-day serializer and InsertUpdateEntrySerializer. Keys for which hasValue is
 * false fall back to defaults (0, empty string, empty lists) instead of failing, and entry fields
 * use the companion's shared key names in both directions.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.AbstractRecipe
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Holds data only; the nested Gson adapters below fill it from JSON and write it back out.
 */
class DuplicateFoodMonitoring(
    val userId: Long,
    val journalDay: DTORequestBulkUpdateRecipeJournalDay,
    val insertUpdateEntries: List<RecipeJournalEntry>,
    val response: String,
    val operationTime: Long
) {
    class DuplicateFoodMonitoringDeserializer: JsonDeserializer<DuplicateFoodMonitoring> {
        @Throws(JsonParseException::class)
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): DuplicateFoodMonitoring {
            with (json.asJsonObject) {
                // The id is read only when hasValue accepts the element, else it becomes 0L; a
                // present value that is not a number makes asLong throw, and nothing here catches
                // it.
                val userId = this["user_id"].takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.asLong ?: 0L
                val journalDayJsonElement = this["entry_list"]
                // The adapter is created directly instead of through context, so this works even
                // if the Gson instance never registered it; an absent entry_list becomes an empty
                // day (0 plus two empty lists), so journalDay is never null.
                val journalDay = if (GeneralUtilsHolder.generalUtils.hasValue(journalDayJsonElement)) DTORequestBulkUpdateRecipeJournalDay.DTORequestBulkUpdateRecipeJournalDayDeserializer()
                    .deserialize(
                        journalDayJsonElement,
                        DTORequestBulkUpdateRecipeJournalDay::class.java,
                        context
                    )
                    else DTORequestBulkUpdateRecipeJournalDay(0, emptyList(), emptyList())
                // return@apply leaves only this apply block, so a missing array yields an empty
                // list while the rest of deserialize still runs.
                val insertUpdateEntries = mutableListOf<RecipeJournalEntry>().apply {
                    // this@with is required because inside apply plain this is the MutableList,
                    // not the JsonObject.
                    val insertUpdateEntriesArray = this@with["insert_update_entries"]
                    if (!GeneralUtilsHolder.generalUtils.hasValue(insertUpdateEntriesArray)) return@apply
                    insertUpdateEntriesArray.asJsonArray.forEach {
                        this.add(
                            RecipeJournalEntryDeserializer().deserialize(
                                it,
                                RecipeJournalEntry::class.java,
                                context
                            )
                        )
                    }
                }
                // orEmpty turns a missing response into "" so the non-null field always gets a
                // value.
                val response = this["response"].takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.asString.orEmpty()
                val operationTime = this["operation_time"].takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.asLong ?: 0L
                return DuplicateFoodMonitoring(
                    userId,
                    journalDay,
                    insertUpdateEntries,
                    response,
                    operationTime
                )
            }
        }
    }

    /**
     * A null src produces an empty JSON object, {}, not JsonNull.
     */
    class DuplicateFoodMonitoringSerializer: JsonSerializer<DuplicateFoodMonitoring?> {
        override fun serialize(
            src: DuplicateFoodMonitoring?,
            typeOfSrc: Type?,
            context: JsonSerializationContext
        ): JsonElement {
            return JsonObject().apply {
                src?.apply {
                    addProperty("user_id", userId)
                    // Written under "entry_list", the same key the deserializer reads, so a
                    // serialized record parses back.
                    add("entry_list", DTORequestBulkUpdateRecipeJournalDay.DTORequestBulkUpdateRecipeJournalDaySerializer().serialize(this.journalDay, DTORequestBulkUpdateRecipeJournalDay::class.java, context))
                    add("insert_update_entries", JsonArray().apply {
                        insertUpdateEntries.forEach {
                            // Each entry goes through InsertUpdateEntrySerializer, whose keys
                            // match RecipeJournalEntryDeserializer, so the list reads back entry
                            // for entry.
                            add(InsertUpdateEntrySerializer().serialize(it, RecipeJournalEntry::class.java, context))
                        }
                    })
                    addProperty("response", response)
                    addProperty("operation_time", operationTime)
                }
            }
        }
    }

    /**
     * Writes the same ten fields that RecipeJournalEntryDeserializer reads, all keyed by the
     * companion constants; a null entry becomes {}.
     */
    class InsertUpdateEntrySerializer: JsonSerializer<RecipeJournalEntry?> {
        override fun serialize(src: RecipeJournalEntry?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            return JsonObject().apply {
                src?.apply {
                    addProperty(idKey, id)
                    addProperty(entryIdKey, entryId)
                    addProperty(recipeIdKey, recipeID)
                    // Enum-like values go out as toString() and come back through fromName()/valueOf();
                    // the two must agree for the value to survive a round trip.
                    addProperty(recipeSourceKey, recipeSource.toString())
                    addProperty(nameKey, name)
                    addProperty(recipePortionIdKey, portionId)
                    addProperty(portionAmountKey, portionAmount)
                    addProperty(servingDescriptionKey, servingDescription)
                    addProperty(mealKey, meal.toString())
                    addProperty(stateFlagKey, stateFlag.toString())
                }
            }
        }
    }

    /**
     * A null json yields a default RecipeJournalEntry(); otherwise each field falls back on its
     * own to 0, 0.0, "", RecipeSource.All, MealType.All or StateFlag.Pending when hasValue rejects
     * it.
     */
    class RecipeJournalEntryDeserializer : JsonDeserializer<RecipeJournalEntry> {
        @Throws(JsonParseException::class)
        override fun deserialize(
            json: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?
        ): RecipeJournalEntry {
            return json?.run {
                with (this.asJsonObject) {
                    val id = this[idKey].takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.asLong ?: 0L
                    val entryId = this[entryIdKey].takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.asLong ?: 0L
                    val recipeId = this[recipeIdKey].takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.asLong ?: 0L
                    val recipeSource = this[recipeSourceKey].takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let { AbstractRecipe.RecipeSource.fromName(it.asString) } ?: AbstractRecipe.RecipeSource.All
                    val name = this[nameKey].takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.asString.orEmpty()
                    val portionId = this[recipePortionIdKey].takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.asLong ?: 0L
                    val portionAmount = this[portionAmountKey].takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.asDouble ?: 0.0
                    val servingDescription = this[servingDescriptionKey].takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.asString.orEmpty()
                    // MealType.valueOf throws IllegalArgumentException for a name that matches no
                    // constant, and that exception leaves deserialize.
                    val meal = this[mealKey].takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let { MealType.valueOf(it.asString) } ?: MealType.All
                    val stateFlag = this[stateFlagKey].takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let { RecipeJournalEntry.StateFlag.fromName(it.asString) } ?: RecipeJournalEntry.StateFlag.Pending
                    // All values are parsed first and then assigned to a fresh entry, through a
                    // mix of property assignments and set* methods.
                    RecipeJournalEntry().apply {
                        this.id = id
                        this.entryId = entryId
                        setRecipeID(recipeId)
                        this.recipeSource = recipeSource
                        setName(name)
                        setRecipePortionID(portionId)
                        setPortionAmount(portionAmount)
                        this.servingDescription = servingDescription
                        setMealType(meal)
                        this.stateFlag = stateFlag
                    }
                }
            } ?: RecipeJournalEntry()
        }
    }

    /**
     * These keys are shared by the entry serializer and deserializer, so renaming one changes the
     * wire name in both directions; the mixed snake_case and camelCase spellings must stay as
     * written.
     */
    companion object {
        private const val idKey = "id"
        private const val entryIdKey = "entry_id"
        private const val recipeIdKey = "recipeId"
        private const val recipeSourceKey = "recipeSource"
        private const val nameKey = "name"
        private const val recipePortionIdKey = "recipePortionId"
        private const val portionAmountKey = "portionAmount"
        private const val servingDescriptionKey = "servingDescription"
        private const val mealKey = "meal"
        private const val stateFlagKey = "stateFlag"
    }
}
