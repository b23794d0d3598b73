/*
 * Collects the fields a user fills in during sign-up (credentials, e-mail, birth date, sex index,
 * weights, height, goal, activity level and market) and checks them before submission. Measure
 * systems are stored as enum ordinals and turned back into HeightMeasure or WeightMeasure by
 * derived properties. Height is created on first request in the chosen height unit, and the first
 * market falls back to the device locale's market when none was set. getValidationResult gathers
 * every failed check into one newline-separated message.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.domain.LocaleConfiguration
import com.selrobex.android.R.string as StringResources
import java.io.Serializable

class RegistrationData : Serializable {
    var memberName: String? = null
    var password: String? = null
    var confirmPassword: String? = null
    var gender: Int = 0
    var birthYear: Int = 1980
    var birthDay: Int = 1
    var birthMonth: Int = 0
    var currentWeight: Weight? = null
    var goalWeight: Weight? = null
    private var height: Height? = null
    var goal: RecommendedDailyIntake.RDIGoal = RecommendedDailyIntake.RDIGoal.LoseHalfPoundAWeek
    var activityLevel: RecommendedDailyIntake.RDIActivityLevel = RecommendedDailyIntake.RDIActivityLevel.Low
    /**
     * Stores the ordinal of WeightMeasure.Lb. The getter it reads is computed on each access, so
     * using it above its declaration is fine.
     */
    var currentWeightMeasureSystem: Int = defaultWeightMeasureSystem
    var goalWeightMeasureSystem: Int = defaultWeightMeasureSystem
    var heightMeasureSystem: Int = defaultHeightMeasureSystem
    var email: String? = null
    private var country1: Market? = null
    var country2Index: Int = 0

    private val defaultWeightMeasureSystem: Int
        get() = WeightMeasure.Lb.ordinal
    private val defaultHeightMeasureSystem: Int
        get() = HeightMeasure.Inch.ordinal
    private val defaultUnitMeasureSystem: Int
        get() = 1

    fun getAgeInYears(): Int { return GeneralUtilsHolder.generalUtils.calculateAge(birthDay, birthMonth, birthYear) }

    /**
     * Prefers a market passed to setCountry1. Otherwise it asks the locale configuration for its
     * market, and the !! throws if getInstance returns null.
     */
    suspend fun getCountry1(ctx: Context): String {
        val country1 = this.country1
        if (country1 != null) return country1.code.toString()
        return LocaleConfiguration.getInstance(ctx)!!.getMarket().code.toString()
    }

    fun setCountry1(country1: Market) {
        this.country1 = country1
    }

    /**
     * Builds the Height once, in the unit heightMeasureSystem names at that moment, and keeps it.
     * Changing heightMeasureSystem later does not convert or replace the cached instance unless
     * setHeight is called.
     */
    fun getHeight(ctx: Context): Height {
        if (height == null) height = Height(HeightMeasure.fromOrdinal(heightMeasureSystem))
        return height as Height
    }

    fun setHeight(height: Height) {
        this.height = height
    }

    /**
     * Only the Cm ordinal selects centimetres; any other stored value, including an unknown one,
     * falls back to Inch.
     */
    val heightMeasure get() = if (heightMeasureSystem == HeightMeasure.Cm.ordinal) HeightMeasure.Cm else HeightMeasure.Inch

    /**
     * Runs every check rather than stopping at the first failure, and ends each message with a
     * newline. An empty e-mail plus the member name "abc" gives two lines. A null result means the
     * data passed.
     */
    fun getValidationResult(ctx: Context, hidePasswordBlock: Boolean): String? {
        val sb = StringBuilder()

        if (TextUtils.isEmpty(email)) {
            val emailStr = ctx.getString(StringResources.email_label)
            val resultStr = String.format(ctx.getString(StringResources.required_field_format), emailStr)
            sb.append("$resultStr\n")
        } else if (!GeneralUtilsHolder.generalUtils.isValidEmail(email ?: ""))
            sb.append("${ctx.getString(StringResources.invalid_email)}\n")
        val memberNameStr = ctx.getString(StringResources.member_name_label)
        if (TextUtils.isEmpty(memberName)) {
            val resultStr = String.format(ctx.getString(StringResources.required_field_format), memberNameStr)
            sb.append("$resultStr\n")
        } else if ((memberName?.length ?: Int.MIN_VALUE) < 4) {
            val resultStr = String.format(ctx.getString(StringResources.too_short_format), memberNameStr)
            sb.append("$resultStr\n")
        }
        // When the password block is hidden, password and confirmation are not checked at all.
        if (!hidePasswordBlock) {
            val passwordStr = ctx.getString(StringResources.password_label)
            if (TextUtils.isEmpty(password)) {
                val resultStr = String.format(ctx.getString(StringResources.required_field_format), passwordStr)
                sb.append("$resultStr\n")
            } else if ((password?.length ?: Int.MIN_VALUE) < 4) {
                val resultStr = String.format(ctx.getString(StringResources.too_short_format), passwordStr)
                sb.append("$resultStr\n")
            } else {
                // The confirmation is checked only after the password itself passes. An empty
                // confirmation is reported with the password label's required-field text.
                if (TextUtils.isEmpty(confirmPassword)) {
                    val passwordLabel = ctx.getString(StringResources.password_label)
                    val resultStr = String.format(ctx.getString(StringResources.required_field_format), passwordLabel)
                    sb.append("$resultStr\n")
                } else if (confirmPassword != password) {
                    sb.append("${ctx.getString(StringResources.passwords_mismatch)}\n")
                }
            }
        }
        return if (sb.isNotEmpty()) sb.toString() else null
    }

    /**
     * Follows the goal weight's measure system, not the current weight's.
     */
    val weightMeasure get() = if (goalWeightMeasureSystem == WeightMeasure.Kg.ordinal) WeightMeasure.Kg else WeightMeasure.Lb
}
