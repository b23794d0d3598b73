/*
 * Maps a published meal plan summary to and from Gson JSON, using Long.MIN_VALUE and Int.MIN_VALUE
 * defaults to mark numeric fields that were never set. The serializer writes a key only for set
 * values, so it leaves out unset numbers, null strings, a null or empty id list and null
 * nutrients. The deserializer starts from a new instance and overwrites only the fields whose keys
 * appear, so an absent key keeps its default. Nutrients go through the DTOMealPlanSummaryNutrients
 * serializer and deserializer with the same context.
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

class DTOMealPlanCataloguePublishedMealPlanSummary {

    /**
     * When the id key is absent on read, this stays Long.MIN_VALUE, so writing the object again
     * also leaves the key out.
     */
    internal var id: Long = Long.MIN_VALUE
    internal var createdByFacebookUserId: Long = Long.MIN_VALUE
    internal var referenceMealPlanId: Long = Long.MIN_VALUE
    /**
     * This starts as an empty list, not null. The serializer omits the key for both null and
     * empty, and the deserializer replaces the list only when the key is present.
     */
    internal var mealPlanCatalogueIds: List<Long>? = ArrayList()
    internal var name: String? = ""
    internal var calories: Int = Int.MIN_VALUE
    /**
     * An empty string, unlike null, is still written under its key.
     */
    internal var description: String? = ""
    internal var modifiedDateTimeMillis: Long = Long.MIN_VALUE
    internal var createDateTimeMillis: Long = Long.MIN_VALUE
    internal var nutrients: DTOMealPlanSummaryNutrients? = null

    companion object {
        val idKey = "id"
        val createdByFacebookUserIdKey = "createdByFacebookUserId"
        val referenceMealPlanIdKey = "referenceMealPlanId"
        /**
         * The id list is read and written under this singular key, so incoming JSON must use it
         * for mealPlanCatalogueIds to be filled.
         */
        val mealPlanCatalogueIdKey = "mealPlanCatalogueId"
        val nameKey = "name"
        val caloriesKey = "calories"
        val descriptionKey = "description"
        val modifiedDateTimeMillisKey = "modifiedDateTimeMillis"
        val createDateTimeMillisKey = "createDateTimeMillis"
        val nutrientsKey = "nutrients"
    }


    class DTOMealPlanSummarySerializer : JsonSerializer<DTOMealPlanCataloguePublishedMealPlanSummary> {
        override fun serialize(src: DTOMealPlanCataloguePublishedMealPlanSummary,
                               typeOfSrc: Type,
                               context: JsonSerializationContext): JsonElement {
            val source = src
            val element = JsonObject()
            // Negative values mark unset numeric fields and are left out
            source.id.let { id ->
                if (id >= 0L) {
                    element.addProperty(idKey, id)
                }
            }
            source.createdByFacebookUserId.let { id ->
                if (id >= 0L) {
                    element.addProperty(createdByFacebookUserIdKey, id)
                }
            }
            source.referenceMealPlanId.let { id ->
                if (id >= 0L) {
                    element.addProperty(referenceMealPlanIdKey, id)
                }
            }
            // Only a non-null list with at least one id is written, as a JSON array in list order.
            // For example, ids 4 and 9 become "mealPlanCatalogueId": [4, 9].
            source.mealPlanCatalogueIds.let {
                if (it != null && it.size > 0) {
                    val catalogueIds = JsonArray()
                    it.forEach { id ->
                        catalogueIds.add(id)
                    }
                    element.add(mealPlanCatalogueIdKey, catalogueIds)
                }
            }
            source.name.let { name ->
                if (name != null) {
                    element.addProperty(nameKey, name)
                }
            }
            // A calorie count of 0 counts as set and is written; only negative values such as the
            // Int.MIN_VALUE default are skipped.
            source.calories.let { c ->
                if (c >= 0) {
                    element.addProperty(caloriesKey, c)
                }
            }
            source.description.let { desc ->
                if (desc != null) {
                    element.addProperty(descriptionKey, desc)
                }
            }
            source.modifiedDateTimeMillis.let { time ->
                if (time >= 0L) {
                    element.addProperty(modifiedDateTimeMillisKey, time)
                }
            }
            source.createDateTimeMillis.let { time ->
                if (time >= 0L) {
                    element.addProperty(createDateTimeMillisKey, time)
                }
            }
            source.nutrients.let { nutrients ->
                if (nutrients != null) {
                    // A new nested serializer is built on each call, and its result is added as a
                    // child object under nutrientsKey.
                    element.add(nutrientsKey, DTOMealPlanSummaryNutrients.DTOMealPlanCatalogueNutrientsSerializer().serialize(nutrients, DTOMealPlanSummaryNutrients::class.java, context))
                }
            }
            return element
        }
    }

    class DTOMealPlanCataloguePublishedMealPlanSummaryDeserializer : JsonDeserializer<DTOMealPlanCataloguePublishedMealPlanSummary> {
        override fun deserialize(json: JsonElement,
                                 typeOfT: Type,
                                 context: JsonDeserializationContext): DTOMealPlanCataloguePublishedMealPlanSummary {
            val result = DTOMealPlanCataloguePublishedMealPlanSummary()

            // Input that is not a JSON object throws here, and the exception reaches the caller
            // because this method catches nothing.
            val obj = json.asJsonObject
            // For an absent key, get returns null and ?.let leaves the default in place.
            obj.get(idKey)?.let {
                result.id = it.asLong
            }
            obj.get(createdByFacebookUserIdKey)?.let {
                result.createdByFacebookUserId = it.asLong
            }
            obj.get(referenceMealPlanIdKey)?.let {
                result.referenceMealPlanId = it.asLong
            }
            // The list is rebuilt element by element into a new ArrayList in JSON array order, so
            // an empty JSON array gives an empty list.
            obj.get(mealPlanCatalogueIdKey)?.let {
                val catalogueIds = ArrayList<Long>()
                val idsArray = it.asJsonArray
                val iterator: Iterator<JsonElement> = idsArray.iterator()
                while (iterator.hasNext()) {
                    val element: JsonElement = iterator.next()
                    catalogueIds.add(element.asLong)
                }

                result.mealPlanCatalogueIds = catalogueIds
            }
            obj.get(nameKey)?.let {
                result.name = it.asString
            }
            obj.get(caloriesKey)?.let {
                result.calories = it.asInt
            }
            obj.get(descriptionKey)?.let {
                // An explicit JSON null for description keeps the empty-string default.
                if (!it.isJsonNull) {
                    result.description = it.asString
                }
            }
            obj.get(modifiedDateTimeMillisKey)?.let {
                result.modifiedDateTimeMillis = it.asLong
            }
            obj.get(createDateTimeMillisKey)?.let {
                result.createDateTimeMillis = it.asLong
            }
            obj.get(nutrientsKey)?.let {
                // Nutrients are parsed only when JsonPresenceChecker.isPresentJson accepts the
                // element; otherwise the field stays null.
                if (JsonPresenceChecker.isPresentJson(it)) {
                    result.nutrients = DTOMealPlanSummaryNutrients.NutrientsDeserializer().deserialize(it, DTOMealPlanSummaryNutrients::class.java, context)
                }
            }

            return result
        }

    }

}
