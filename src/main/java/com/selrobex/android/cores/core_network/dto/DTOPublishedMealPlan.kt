/*
 * Converts a published meal plan to and from one flat Gson JSON object that holds both the
 * publication fields and the plan's own fields. Deserialization reads the six publication fields
 * from the top level. It then passes the same whole object, not a child, to DTOMealPlan's
 * deserializer to fill mealPlan. Serialization runs the other way. It starts from the object
 * DTOMealPlanPublishedSerializer builds for the nested plan and adds the publication fields onto
 * it. A field is added only when it is positive or non-empty.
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

/**
 * Zero and empty string double as "not set": the deserializer keeps them when a key is absent, and
 * the serializer leaves such fields out.
 */
class DTOPublishedMealPlan {
    var id: Long = 0
    var refMealPlanId: Long = 0
    var refFacebookUserId: Long = 0
    var refUserName: String = ""
    var calories: Int = 0
    var description: String = ""

    var mealPlan: DTOMealPlan = DTOMealPlan()

    class DTOPublishedMealPlanDeserializer : JsonDeserializer<DTOPublishedMealPlan> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DTOPublishedMealPlan? {
            // When json is null the returned object keeps every default, including a fresh
            // DTOMealPlan.
            val ltMapObj = DTOPublishedMealPlan()
            if (json != null) {
                // Gson's getAsJsonObject throws IllegalStateException when the element is not an
                // object, so arrays or primitives are rejected here.
                val jsonObj = json.getAsJsonObject()
                val elementIdPublishedMealPlan = jsonObj.get("id")
                // A field that JsonPresenceChecker reports absent keeps its default rather than
                // failing.
                if (JsonPresenceChecker.isPresentJson(elementIdPublishedMealPlan)) {
                    ltMapObj.id = elementIdPublishedMealPlan.getAsLong()
                }
                val elementMealPlanId = jsonObj.get("refMealPlanId")
                if (JsonPresenceChecker.isPresentJson(elementMealPlanId)) {
                    ltMapObj.refMealPlanId = elementMealPlanId.getAsLong()
                }
                val elementUserFacebookId = jsonObj.get("refFacebookUserId")
                if (JsonPresenceChecker.isPresentJson(elementUserFacebookId)) {
                    ltMapObj.refFacebookUserId = elementUserFacebookId.getAsLong()
                }
                val elementRefUserName = jsonObj.get("refUserName")
                if (JsonPresenceChecker.isPresentJson(elementRefUserName)) {
                    ltMapObj.refUserName = elementRefUserName.getAsString()
                }
                val elementCalories = jsonObj.get("calories")
                if (JsonPresenceChecker.isPresentJson(elementCalories)) {
                    ltMapObj.calories = elementCalories.getAsInt()
                }
                val elementDescription = jsonObj.get("description")
                if (JsonPresenceChecker.isPresentJson(elementDescription)) {
                    ltMapObj.description = elementDescription.getAsString()
                }
                // The plan is read from the same top-level object, so any key both parts read,
                // such as "id", is seen by both.
                ltMapObj.mealPlan = DTOMealPlan.DTOMealPlanDeserializer().deserialize(json, DTOMealPlan::class.java, context)
            }
            return ltMapObj
        }
    }

    class DTOPublishedMealPlanSerializer : JsonSerializer<DTOPublishedMealPlan> {
        override fun serialize(src: DTOPublishedMealPlan?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            val mealPlanPublished = JsonObject()
            if (src != null) {
                val serializer = DTOMealPlan.DTOMealPlanPublishedSerializer()
                // The publication fields are written into the plan's own JsonObject, so the result
                // stays one flat object.
                val jsonMealPlan = serializer.serialize(src.mealPlan, DTOMealPlan::class.java, context).getAsJsonObject()

                // Adding a property replaces any member of the same name that the plan serializer
                // wrote, so a positive publication id wins over the plan's "id"; with id 0 the
                // plan's value stays.
                if (src.id > 0) {
                    jsonMealPlan.addProperty("id", src.id)
                }
                if (src.refMealPlanId > 0) {
                    jsonMealPlan.addProperty("refMealPlanId", src.refMealPlanId)
                }
                if (src.refFacebookUserId > 0) {
                    jsonMealPlan.addProperty("refFacebookUserId", src.refFacebookUserId)
                }
                if (src.refUserName.length > 0) {
                    jsonMealPlan.addProperty("refUserName", src.refUserName)
                }
                if (src.calories > 0) {
                    jsonMealPlan.addProperty("calories", src.calories)
                }
                if (src.description.length > 0) {
                    jsonMealPlan.addProperty("description", src.description)
                }
                return jsonMealPlan
            }
            // A null source serializes to an empty object {}.
            return mealPlanPublished
        }
    }
}
