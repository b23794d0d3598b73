/*
 * Writes UserAttributes into a flat JSON object with snake_case keys, converting the enum-like
 * fields through toLeanPlumString and copying the rest as they are. A null source yields an empty
 * object rather than JSON null.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class UserAttributesSerializer : JsonSerializer<UserAttributes> {
    override fun serialize(src: UserAttributes?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val attributes = JsonObject()

        // Gson's addProperty stores a null value as JSON null, so an attribute without a value
        // still appears as a key.
        src?.let {
            attributes.addProperty("date_of_birth", it.dateOfBirth)
            attributes.addProperty("gender", it.gender.toLeanPlumString())
            attributes.addProperty("user_name", it.userName)
            attributes.addProperty("email_address", it.emailAddress)
            attributes.addProperty("weight_kg_current", it.currentWeightKg)
            attributes.addProperty("weight_kg_goal", it.goalWeightKg)
            attributes.addProperty("weight_unit", it.weightUnit.toLeanPlumString())
            attributes.addProperty("height_unit", it.heightUnit.toLeanPlumString())
            attributes.addProperty("activity_level", it.activityLevel.toLeanPlumString())
            attributes.addProperty("height_cm", it.heightCm)
            attributes.addProperty("calculated_rdi", it.calculatedRdi)
            attributes.addProperty("diet_goal", it.dietGoal.toLeanPlumString())
            attributes.addProperty("account_created_date", it.accountCreatedDate)
            attributes.addProperty("first_name", it.firstName)
        }

        return attributes
    }
}
