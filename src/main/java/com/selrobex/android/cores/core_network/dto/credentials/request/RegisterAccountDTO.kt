/*
 * Gathers the values for account registration, from credentials and names through body
 * measurements, dates, goal and activity level to the device identifier. The nested serializer
 * maps them onto camelCase JSON keys. Only the password is conditional; every other field is added
 * as is, so nulls become JsonNull. firstName is the one public property, and currentDate and
 * deviceIdentifier are the only non-null constructor values.
 */
package com.selrobex.android.cores.core_network.dto.credentials.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RegisterAccountDTO(
    private val email: String?,
    private val memberName: String?,
    private val password: String?,
    private val gender: Int?,
    private val birthDate: Int?,
    private val weightMeasure: Int?,
    private val currentWeightKg: Double?,
    private val goalWeightKg: Double?,
    private val heightMeasure: Int?,
    private val heightCm: Double?,
    private val currentDate: Int,
    private val countryCode: String?,
    private val ageInYears: Int?,
    private val goal: Int?,
    private val activityLevel: Int?,
    private val deviceIdentifier: String,
    val firstName: String?
) {
    companion object;

    class RegisterAccountDTOSerializer : JsonSerializer<RegisterAccountDTO> {
        override fun serialize(src: RegisterAccountDTO, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            val jsonObject = JsonObject()
            jsonObject.addProperty("email", src.email)
            jsonObject.addProperty("memberName", src.memberName)
            // A null or empty password leaves the key out entirely: null or "" yields no password
            // key, while "abc" yields password "abc".
            if (!src.password.isNullOrEmpty()) {
                jsonObject.addProperty("password", src.password)
            }
            jsonObject.addProperty("gender", src.gender)
            // gender, birthDate and the measure selectors are Int? and go through the Number
            // overload, so they are written as integers.
            jsonObject.addProperty("birthDate", src.birthDate)
            jsonObject.addProperty("weightMeasure", src.weightMeasure)
            jsonObject.addProperty("currentWeightKg", src.currentWeightKg)
            jsonObject.addProperty("goalWeightKg", src.goalWeightKg)
            jsonObject.addProperty("heightMeasure", src.heightMeasure)
            jsonObject.addProperty("heightCm", src.heightCm)
            // currentDate is a non-null Int, so it is always written as a number.
            jsonObject.addProperty("currentDate", src.currentDate)
            jsonObject.addProperty("countryCode", src.countryCode)
            jsonObject.addProperty("ageInYears", src.ageInYears)
            jsonObject.addProperty("goal", src.goal)
            jsonObject.addProperty("activityLevel", src.activityLevel)
            jsonObject.addProperty("deviceIdentifier", src.deviceIdentifier)
            jsonObject.addProperty("firstName", src.firstName)
            return jsonObject
        }
    }
}
