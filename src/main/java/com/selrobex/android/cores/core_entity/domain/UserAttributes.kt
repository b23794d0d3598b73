/*
 * Holds a user's profile attributes as mutable fields with defaults, where "00000000" marks a date
 * that has not been set. UserAttributesDeserializer fills an instance from server JSON, partly
 * through the TitledEntity setters. The TitledEntity getters expose several fields under other
 * names. The hint, isDefault and the unset checks then read those fields through the getter names
 * rather than the field names.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.abstract_entity.AnalyticsStringable
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.OrdinalProvider
import com.selrobex.android.cores.core_common_utils.abstract_entity.TitledEntity
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.IdentifiedItem
import com.selrobex.android.cores.core_common_utils.utils.DrinkTypeItem
import com.selrobex.android.cores.core_common_utils.utils.OrdinalItem
import com.selrobex.android.cores.core_entity.model.SocialLogInAccount

// "00000000" marks a date that has not been set
data class UserAttributes(
    var dateOfBirth: String = "00000000",
    var gender: AnalyticsStringable = SocialLogInAccount.Gender.Male,
    var userName: String = "",
    var emailAddress: String = "",
    var currentWeightKg: Double = 0.0,
    var goalWeightKg: Double = 0.0,
    var weightUnit: DrinkTypeItem = WeightMeasure.Kg,
    var heightUnit: OrdinalProvider = HeightMeasure.Cm,
    var activityLevel: IdentifiedItem = RecommendedDailyIntake.RDIActivityLevel.All,
    var heightCm: Double = 0.0,
    var calculatedRdi: Int = 0,
    var dietGoal: OrdinalItem = RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek,
    var accountCreatedDate: String = "00000000",
    var firstName: String = ""
) : TitledEntity {
    override fun getSectionTitle(): String = userName

    /**
     * UserAttributesDeserializer uses this setter to store the first_name value.
     */
    override fun setSectionTitle(value: String) {
        firstName = value
    }

    override fun getSectionKey(): String = firstName

    /**
     * UserAttributesDeserializer uses this setter to store the date_of_birth value.
     */
    override fun setSectionKey(value: String) {
        dateOfBirth = value
    }

    /**
     * Inside this class, formatter, label, unit and footer resolve to these getters, so they mean
     * dietGoal, dateOfBirth, emailAddress and accountCreatedDate.
     */
    override fun getFormatter(): OrdinalItem = dietGoal
    override fun getLabel(): String = dateOfBirth
    /**
     * Builds a one-line dump of every attribute except firstName. The two unit fields go through
     * toLeanPlumString, while gender and activityLevel print through their own toString in the
     * string template.
     */
    override fun getHint(): String = "dateOfBirth: ${label}, gender: ${gender}, userName: ${sectionTitle}, " +
                "emailAddress: ${unit}, currentWeightKg: ${currentWeightKg}, goalWeightKg: ${goalWeightKg}, " +
                "weightUnit: ${weightUnit.toLeanPlumString()}, heightUnit: ${heightUnit.toLeanPlumString()}, " +
                "activityLevel: ${activityLevel}, heightCm: ${heightCm}, calculatedRdi: ${calculatedRdi}, " +
                "dietGoal: ${formatter}, accountCreatedDate: ${footer}"
    override fun getUnit(): String = emailAddress
    override fun getFooter(): String = accountCreatedDate

    /**
     * True when accountCreatedDate still equals the "00000000" sentinel, for example on a fresh
     * UserAttributes() or when the JSON had no account_created_date value.
     */
    val isAccountCreatedDateUnset: Boolean
        get() = "00000000" == footer

    // True while every attribute still holds its default value
    val isDefault: Boolean
        get() = label == "00000000" && gender == SocialLogInAccount.Gender.Male &&
                sectionTitle.isEmpty() && unit.isEmpty() && currentWeightKg == 0.0 && goalWeightKg == 0.0 &&
                weightUnit == WeightMeasure.Kg && heightUnit == HeightMeasure.Cm &&
                activityLevel == RecommendedDailyIntake.RDIActivityLevel.All &&
                heightCm == 0.0 && calculatedRdi == 0 &&
                formatter == RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek &&
                footer == "00000000" && firstName.isEmpty()

    /**
     * Same sentinel check for dateOfBirth, read through label.
     */
    val isDateOfBirthUnset: Boolean
        get() = "00000000" == label
}
