/*
 * Holds a full set of user profile attributes and maps it onto a JSON object with snake_case keys
 * through the nested Gson serializer. The class is abstract but declares no abstract members, so
 * instances come only from subclasses. The serializer reads the private fields declared here,
 * which a nested class may access. Every constructor value is non-null, so each key always gets a
 * real value.
 */
package com.selrobex.android.cores.core_network.dto.credentials.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

abstract class GetUserAttributesDTO(
    private val accountCreatedDate: String,
    private val activityLevel: String,
    private val calculatedRdi: Double,
    private val dateOfBirth: String,
    private val dietGoal: String,
    private val emailAddress: String,
    private val firstName: String,
    private val gender: String,
    private val heightCm: Double,
    private val heightUnit: String,
    private val userName: String,
    private val weightKgCurrent: Double,
    private val weightKgGoal: Double,
    private val weightUnit: String
) {
    companion object;

    class GetUserAttributesSerializer : JsonSerializer<GetUserAttributesDTO> {
        override fun serialize(src: GetUserAttributesDTO, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            val jsonObject = JsonObject()
            // Keys are written in this order, not in constructor order, and JsonObject keeps
            // insertion order, so the output follows these lines.
            jsonObject.addProperty("date_of_birth", src.dateOfBirth)
            jsonObject.addProperty("gender", src.gender)
            jsonObject.addProperty("user_name", src.userName)
            jsonObject.addProperty("first_name", src.firstName)
            jsonObject.addProperty("email_address", src.emailAddress)
            // Doubles go through the Number overload, so a weight of 72.0 is written as the JSON
            // number 72.0, not as a string.
            jsonObject.addProperty("weight_kg_current", src.weightKgCurrent)
            jsonObject.addProperty("weight_kg_goal", src.weightKgGoal)
            jsonObject.addProperty("weight_unit", src.weightUnit)
            jsonObject.addProperty("height_unit", src.heightUnit)
            jsonObject.addProperty("activity_level", src.activityLevel)
            jsonObject.addProperty("height_cm", src.heightCm)
            jsonObject.addProperty("calculated_rdi", src.calculatedRdi)
            jsonObject.addProperty("diet_goal", src.dietGoal)
            jsonObject.addProperty("account_created_date", src.accountCreatedDate)
            return jsonObject
        }
    }
}
