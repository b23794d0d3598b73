/*
 * Turns a Gson JSON object of user attributes into UserAttributes. It starts from a default
 * instance and, key by key, overwrites a field only when GeneralUtilsHolder.generalUtils.hasValue
 * accepts the element, so absent or rejected keys keep their defaults. String values for gender,
 * units, activity level and diet goal go through the matching fromString or fromServerValue
 * converters before assignment.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.model.SocialLogInAccount
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class UserAttributesDeserializer : JsonDeserializer<UserAttributes> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): UserAttributes {
        // With a null json nothing below runs, so the caller gets an all-default instance for
        // which isDefault is true.
        val result = UserAttributes()
        // Each get(...).apply block runs with the element as this, so asString, asDouble and asInt
        // read that element; date_of_birth is stored through the sectionKey setter, which writes
        // dateOfBirth.
        json?.asJsonObject?.let { attrAsObj ->
            attrAsObj.get("date_of_birth")
                .apply { if (GeneralUtilsHolder.generalUtils.hasValue(this)) result.sectionKey = asString }
            attrAsObj.get("gender")
                .apply { if (GeneralUtilsHolder.generalUtils.hasValue(this)) result.gender = SocialLogInAccount.Gender.fromString(asString) }
            attrAsObj.get("user_name")
                .apply { if (GeneralUtilsHolder.generalUtils.hasValue(this)) result.userName = asString }
            attrAsObj.get("email_address")
                .apply { if (GeneralUtilsHolder.generalUtils.hasValue(this)) result.emailAddress = asString }
            attrAsObj.get("weight_kg_current")
                .apply { if (GeneralUtilsHolder.generalUtils.hasValue(this)) result.currentWeightKg = asDouble }
            attrAsObj.get("weight_kg_goal")
                .apply { if (GeneralUtilsHolder.generalUtils.hasValue(this)) result.goalWeightKg = asDouble }
            attrAsObj.get("weight_unit")
                .apply { if (GeneralUtilsHolder.generalUtils.hasValue(this)) result.weightUnit = WeightMeasure.fromServerValue(asString) }
            attrAsObj.get("height_unit")
                .apply { if (GeneralUtilsHolder.generalUtils.hasValue(this)) result.heightUnit = HeightMeasure.fromServerValue(asString) }
            attrAsObj.get("activity_level")
                .apply { if (GeneralUtilsHolder.generalUtils.hasValue(this)) result.activityLevel = RecommendedDailyIntake.RDIActivityLevel.fromString(asString) }
            attrAsObj.get("height_cm")
                .apply { if (GeneralUtilsHolder.generalUtils.hasValue(this)) result.heightCm = asDouble }
            attrAsObj.get("calculated_rdi")
                .apply { if (GeneralUtilsHolder.generalUtils.hasValue(this)) result.calculatedRdi = asInt }
            attrAsObj.get("diet_goal")
                .apply { if (GeneralUtilsHolder.generalUtils.hasValue(this)) result.dietGoal = RecommendedDailyIntake.RDIGoal.fromString(asString) }
            attrAsObj.get("account_created_date")
                .apply { if (GeneralUtilsHolder.generalUtils.hasValue(this)) result.accountCreatedDate = asString }
            // first_name goes through the sectionTitle setter, which writes firstName, not
            // userName.
            attrAsObj.get("first_name")
                .apply { if (GeneralUtilsHolder.generalUtils.hasValue(this)) result.sectionTitle = asString }
        }
        // A new instance is built on each call, so results share no state.
        return result
    }
}
