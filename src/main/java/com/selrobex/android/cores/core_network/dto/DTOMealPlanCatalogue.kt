/*
 * Converts a meal plan catalogue between a Gson JSON tree and a mutable DTO. The companion object
 * holds the key names, so reading and writing use the same names. The deserializer starts from a
 * DTO holding default values and overwrites only the fields whose elements pass
 * JsonPresenceChecker. It hands the nested display properties object, and each element of the meal
 * plan array, to their own deserializers. The serializer goes the other way and leaves out values
 * it treats as unset: negative numbers, null strings, null display properties and null or empty
 * meal plan lists. Both adapters pass the Gson context unchanged to the nested adapters.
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

/**
 * Plain holder with public mutable fields; the serializer checks the default values as markers for
 * "not set".
 */
class DTOMealPlanCatalogue {
    /**
     * Long.MIN_VALUE is negative, so an id never read from JSON is left out by the serializer's id
     * >= 0 check.
     */
    var id = Long.MIN_VALUE
    /**
     * Strings default to "" rather than null, so unread string fields are still written as empty
     * strings; only an explicit null assignment drops them.
     */
    var name: String? = ""
    var planTypeName: String? = ""
    /**
     * Unlike id, the default 0 passes the >= 0 check, so a catalogue with no plan type read in
     * still writes "planTypeId": 0.
     */
    var planTypeId = 0L
    var description: String? = ""
    var commonFood: String? = ""
    var about: String? = ""
    var modifiedDateTimeMillis = Long.MIN_VALUE
    var createdDateTimeMillis = Long.MIN_VALUE
    var displayProperties: DTOMealPlanCatalogueDisplayProperties? = null
    /**
     * Starts as an empty list, which the serializer omits; the deserializer replaces it with a new
     * list only when the mealPlans element passes the presence check.
     */
    var mealPlans: MutableList<DTOMealPlanCataloguePublishedMealPlanSummary>? = mutableListOf()

    /**
     * JSON key names shared by the deserializer and the serializer below; renaming one changes the
     * wire format in both directions.
     */
    companion object {
        @JvmStatic
        val idKey = "id"

        @JvmStatic
        val nameKey = "name"

        @JvmStatic
        val planTypeNameKey = "planTypeName"

        @JvmStatic
        val planTypeIdKey = "planTypeId"

        @JvmStatic
        val descriptionKey = "description"

        @JvmStatic
        val aboutKey = "about"

        @JvmStatic
        val commonFoodKey = "commonFood"

        @JvmStatic
        val modifiedDateTimeMillisKey = "modifiedDateTimeMillis"

        @JvmStatic
        val createdDateTimeMillisKey = "createdDateTimeMillis"

        @JvmStatic
        val displayPropertiesKey = "displayProperties"

        @JvmStatic
        val mealPlansKey = "mealPlans"
    }

    /**
     * Builds the DTO field by field from a JSON object. The json must be an object or asJsonObject
     * throws, and an element of the wrong type makes its asLong or asString call throw.
     */
    class DTOMealPlanCatalogueDeserializer : JsonDeserializer<DTOMealPlanCatalogue> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): DTOMealPlanCatalogue {
            val mealPlanCatalogue = DTOMealPlanCatalogue()
            val jsonObject = json.asJsonObject
            // Every field follows the same pattern: look up the key and assign only when
            // JsonPresenceChecker.isPresentJson accepts the element, otherwise the default above
            // stays.
            val jsonElementId = jsonObject[idKey]
            if (JsonPresenceChecker.isPresentJson(jsonElementId)) {
                mealPlanCatalogue.id = jsonElementId.asLong
            }
            val jsonElementName = jsonObject[nameKey]
            if (JsonPresenceChecker.isPresentJson(jsonElementName)) {
                mealPlanCatalogue.name = jsonElementName.asString
            }
            val jsonElementPlanTypeName = jsonObject[planTypeNameKey]
            if (JsonPresenceChecker.isPresentJson(jsonElementPlanTypeName)) {
                mealPlanCatalogue.planTypeName = jsonElementPlanTypeName.asString
            }
            val jsonElementPlanTypeId = jsonObject[planTypeIdKey]
            if (JsonPresenceChecker.isPresentJson(jsonElementPlanTypeId)) {
                mealPlanCatalogue.planTypeId = jsonElementPlanTypeId.asLong
            }
            val jsonElementDescription = jsonObject[descriptionKey]
            if (JsonPresenceChecker.isPresentJson(jsonElementDescription)) {
                mealPlanCatalogue.description = jsonElementDescription.asString
            }
            val jsonElementCommonFood = jsonObject[commonFoodKey]
            if (JsonPresenceChecker.isPresentJson(jsonElementCommonFood)) {
                mealPlanCatalogue.commonFood = jsonElementCommonFood.asString
            }
            val jsonElementAbout = jsonObject[aboutKey]
            if (JsonPresenceChecker.isPresentJson(jsonElementAbout)) {
                mealPlanCatalogue.about = jsonElementAbout.asString
            }
            val jsonElementModifiedDateTimeMillis = jsonObject[modifiedDateTimeMillisKey]
            if (JsonPresenceChecker.isPresentJson(jsonElementModifiedDateTimeMillis)) {
                mealPlanCatalogue.modifiedDateTimeMillis = jsonElementModifiedDateTimeMillis.asLong
            }
            val jsonElementCreatedDateTimeMillis = jsonObject[createdDateTimeMillisKey]
            if (JsonPresenceChecker.isPresentJson(jsonElementCreatedDateTimeMillis)) {
                mealPlanCatalogue.createdDateTimeMillis = jsonElementCreatedDateTimeMillis.asLong
            }
            // The nested deserializer is created directly rather than looked up through context,
            // so this path does not depend on a Gson registration for the display properties type.
            val jsonElementDisplayProperties = jsonObject[displayPropertiesKey]
            if (JsonPresenceChecker.isPresentJson(jsonElementDisplayProperties)) {
                mealPlanCatalogue.displayProperties =
                    DTOMealPlanCatalogueDisplayProperties.DTOMealPlanCatalogueDisplayPropertiesDeserializer()
                        .deserialize(
                            jsonElementDisplayProperties,
                            DTOMealPlanCatalogueDisplayProperties::class.java,
                            context
                        )
            }
            // Each array element is deserialized in order into a fresh list; an empty array yields
            // an empty list, and a non-array value makes asJsonArray throw.
            val jsonElementMealPlans = jsonObject[mealPlansKey]
            if (JsonPresenceChecker.isPresentJson(jsonElementMealPlans)) {
                val dtoMealPlanCataloguePublishedMealPlanSummary =
                    mutableListOf<DTOMealPlanCataloguePublishedMealPlanSummary>()
                val it: Iterator<JsonElement> = jsonElementMealPlans.asJsonArray.iterator()
                while (it.hasNext()) {
                    dtoMealPlanCataloguePublishedMealPlanSummary.add(
                        DTOMealPlanCataloguePublishedMealPlanSummary.DTOMealPlanCataloguePublishedMealPlanSummaryDeserializer()
                            .deserialize(
                                it.next(),
                                DTOMealPlanCataloguePublishedMealPlanSummary::class.java,
                                context
                            )
                    )
                }
                mealPlanCatalogue.mealPlans = dtoMealPlanCataloguePublishedMealPlanSummary
            }
            return mealPlanCatalogue
        }
    }

    /**
     * Writes only values considered set: an id of -1 or an unread Long.MIN_VALUE timestamp is
     * omitted, while 0 is written. A negative value that was read in is therefore not written
     * back.
     */
    class DTOMealPlanCatalogueSerializer : JsonSerializer<DTOMealPlanCatalogue> {
        override fun serialize(
            src: DTOMealPlanCatalogue,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val jsonObject = JsonObject()
            if (src.id >= 0) {
                jsonObject.addProperty(idKey, src.id)
            }
            if (src.name != null) {
                jsonObject.addProperty(nameKey, src.name)
            }
            if (src.planTypeName != null) {
                jsonObject.addProperty(planTypeNameKey, src.planTypeName)
            }
            if (src.planTypeId >= 0) {
                jsonObject.addProperty(planTypeIdKey, src.planTypeId)
            }
            if (src.description != null) {
                jsonObject.addProperty(descriptionKey, src.description)
            }
            if (src.commonFood != null) {
                jsonObject.addProperty(commonFoodKey, src.commonFood)
            }
            if (src.about != null) {
                jsonObject.addProperty(aboutKey, src.about)
            }
            if (src.modifiedDateTimeMillis >= 0) {
                jsonObject.addProperty(modifiedDateTimeMillisKey, src.modifiedDateTimeMillis)
            }
            if (src.createdDateTimeMillis >= 0) {
                jsonObject.addProperty(createdDateTimeMillisKey, src.createdDateTimeMillis)
            }
            if (src.displayProperties != null) {
                jsonObject.add(
                    displayPropertiesKey,
                    DTOMealPlanCatalogueDisplayProperties.DTOMealPlanCatalogueDisplayPropertiesSerializer()
                        .serialize(
                            src.displayProperties!!,
                            DTOMealPlanCatalogueDisplayProperties::class.java,
                            context
                        )
                )
            }
            val mealPlans = src.mealPlans
            // An empty list is skipped like null, so a catalogue with no meal plans produces no
            // mealPlans key rather than an empty array.
            if (mealPlans != null && mealPlans.isNotEmpty()) {
                val jsonArrayMealPlans = JsonArray()
                for (dtomealPlanSummaryItem in mealPlans) {
                    val jsonElementMealPlan = DTOMealPlanCataloguePublishedMealPlanSummary.DTOMealPlanSummarySerializer().serialize(
                        dtomealPlanSummaryItem,
                        DTOMealPlanCataloguePublishedMealPlanSummary::class.java,
                        context
                    )
                    jsonArrayMealPlans.add(jsonElementMealPlan)
                }
                jsonObject.add(mealPlansKey, jsonArrayMealPlans)
            }
            return jsonObject
        }
    }
}
