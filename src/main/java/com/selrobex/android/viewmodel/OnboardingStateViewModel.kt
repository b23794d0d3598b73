/*
 * Keeps the answers gathered during onboarding in the SavedStateHandle, each under a key from the
 * companion object, so they survive process recreation. Every stored property reads and writes the
 * handle directly with no cached copy, so a write is seen by the next read. Unset values read as
 * null, false, a fixed default, or UNINITIALIZED_INT_VALUE for integer fields. Units, age and
 * weightDelta are recomputed from the stored fields on every read, and heightOrDefault can write a
 * default height back.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIActivityLevel
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIGoal
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.util.Utils

/**
 * Every field except editing and socialLoginData lives in the SavedStateHandle, so it survives
 * process recreation; editing always restarts as false.
 */
class OnboardingStateViewModel(
    application: Application,
    private val savedState: SavedStateHandle
) : AndroidViewModel(application) {

    /**
     * Null until set; like Height and Weight below, the value must be a type SavedStateHandle
     * accepts.
     */
    var onboardingConfiguration: OnboardingConfiguration?
        get() = savedState[KEY_ONBOARDING_CONFIGURATION]
        set(value) = savedState.set(KEY_ONBOARDING_CONFIGURATION, value)

    var email: String?
        get() = savedState[KEY_EMAIL]
        set(value) = savedState.set(KEY_EMAIL, value)

    var password: String?
        get() = savedState[KEY_PASSWORD]
        set(value) = savedState.set(KEY_PASSWORD, value)

    var memberName: String?
        get() = savedState[KEY_MEMBER_NAME]
        set(value) = savedState.set(KEY_MEMBER_NAME, value)

    var memberNameSuggestion: String?
        get() = savedState[KEY_MEMBER_NAME_SUGGESTION]
        set(value) = savedState.set(KEY_MEMBER_NAME_SUGGESTION, value)

    /**
     * Write-only: this class stores the flag but never reads KEY_FROM_SOCIAL_SIGN_IN back.
     */
    fun setFromSocialSignIn(value: Boolean) = savedState.set(KEY_FROM_SOCIAL_SIGN_IN, value)
    var firstName: String?
        get() = savedState[KEY_FIRST_NAME]
        set(value) = savedState.set(KEY_FIRST_NAME, value)

    var editing: Boolean = false

    /** A social sign-in that has no account yet (CredentialsFirst): linked once the account is made. */
    var socialLoginData: SocialLoginData? = null

    /**
     * Reads false when the key was never set, as do isRegionSelected and isSkipped.
     */
    var weightMeasureChanged: Boolean
        get() = savedState[KEY_HAS_CURRENT_WEIGHT_MEASURE_CHANGED] ?: false
        set(value) = savedState.set(KEY_HAS_CURRENT_WEIGHT_MEASURE_CHANGED, value)


    var isRegionSelected: Boolean
        get() = savedState[KEY_IS_REGION_SELECTED] ?: false
        set(value) = savedState.set(KEY_IS_REGION_SELECTED, value)

    var isSkipped: Boolean
        get() = savedState[KEY_SKIPPED] ?: false
        set(value) = savedState.set(KEY_SKIPPED, value)

    var marketingOptInEmail: String?
        get() = savedState[KEY_MARKETING_OPT_IN_EMAIL]
        set(value) = savedState.set(KEY_MARKETING_OPT_IN_EMAIL, value)

    /**
     * Reads UNINITIALIZED_INT_VALUE until set, so an unanswered choice can be told apart from a
     * stored one.
     */
    var gender: Int
        get() = savedState[KEY_GENDER] ?: UNINITIALIZED_INT_VALUE
        set(value) = savedState.set(KEY_GENDER, value)

    /**
     * With nothing stored, the date reads as day 1, month 0 and
     * Utils.instance.getDefaultBirthYear(); each part falls back on its own.
     */
    var birthDay: Int
        get() = savedState[KEY_BIRTH_DAY] ?: 1
        set(value) = savedState.set(KEY_BIRTH_DAY, value)

    var birthMonth: Int
        get() = savedState[KEY_BIRTH_MONTH] ?: 0
        set(value) = savedState.set(KEY_BIRTH_MONTH, value)

    var birthYear: Int
        get() = savedState[KEY_BIRTH_YEAR] ?: Utils.instance.getDefaultBirthYear()
        set(value) = savedState.set(KEY_BIRTH_YEAR, value)

    /**
     * Recomputed on every read from birthDay, birthMonth and birthYear, defaults included, via
     * Utils.instance.calculateAge.
     */
    val birthDate: Int
        get() = Utils.instance.calculateAge(birthDay, birthMonth, birthYear)

    var height: Height?
        get() = savedState[KEY_HEIGHT]
        set(value) = savedState.set(KEY_HEIGHT, value)

    /**
     * When no height is stored, builds one from heightMeasureSystem and saves it, so later reads
     * of height return it; if createDefault gives null, nothing is saved and null is returned.
     */
    fun heightOrDefault(ctx: Context): Height? = height ?: Height.createDefault(heightMeasureSystem)?.also { height = it }
    var heightMeasureSystem: Int
        get() = savedState[KEY_HEIGHT_MEASURE_SYSTEM] ?: UNINITIALIZED_INT_VALUE
        set(value) = savedState.set(KEY_HEIGHT_MEASURE_SYSTEM, value)

    /**
     * Only an exact match with HeightMeasure.Cm.ordinal yields Cm; any other value, including the
     * unset Int.MIN_VALUE, yields Inch.
     */
    val heightMeasure: HeightMeasure
        get() = if (heightMeasureSystem == HeightMeasure.Cm.ordinal) HeightMeasure.Cm else HeightMeasure.Inch

    var currentWeight: Weight?
        get() = savedState[KEY_CURRENT_WEIGHT]
        set(value) = savedState.set(KEY_CURRENT_WEIGHT, value)

    var currentWeightMeasureSystem: Int
        get() = savedState[KEY_CURRENT_WEIGHT_MEASURE_SYSTEM] ?: UNINITIALIZED_INT_VALUE
        set(value) = savedState.set(KEY_CURRENT_WEIGHT_MEASURE_SYSTEM, value)

    /**
     * Same rule as heightMeasure: only Kg.ordinal gives Kg, so an unset system reads as Lb;
     * goalWeightMeasureSystem plays no part.
     */
    val weightMeasure: WeightMeasure
        get() = if (currentWeightMeasureSystem == WeightMeasure.Kg.ordinal) WeightMeasure.Kg else WeightMeasure.Lb

    var goalWeight: Weight?
        get() = savedState[KEY_GOAL_WEIGHT]
        set(value) = savedState.set(KEY_GOAL_WEIGHT, value)

    var goalWeightMeasureSystem: Int
        get() = savedState[KEY_GOAL_WEIGHT_MEASURE_SYSTEM] ?: UNINITIALIZED_INT_VALUE
        set(value) = savedState.set(KEY_GOAL_WEIGHT_MEASURE_SYSTEM, value)

    /**
     * Stored as the enum's ordinal, not the enum; with nothing stored, All.ordinal goes to
     * fromOrdinal. Reordering the constants changes what saved values mean, and goal below works
     * the same way.
     */
    var activityLevel: RDIActivityLevel
        get() = RDIActivityLevel.fromOrdinal(
            savedState.get<Int>(KEY_ACTIVITY_LEVEL) ?: RDIActivityLevel.All.ordinal
        )
        set(value) = savedState.set(KEY_ACTIVITY_LEVEL, value.ordinal)

    var goal: RDIGoal
        get() = RDIGoal.fromOrdinal(savedState.get<Int>(KEY_GOAL) ?: RDIGoal.All.ordinal)
        set(value) = savedState.set(KEY_GOAL, value.ordinal)

    /**
     * True when Weight.getBmiWarning returns a non-empty string; calling it may store a default
     * height through heightOrDefault.
     */
    fun hasDisplayableWeight(context: Context) = !TextUtils.isEmpty(
        Weight.getBmiWarning(
            context,
            currentWeight,
            weightDelta,
            heightOrDefault(context)
        )
    )

    val weightDelta: Weight
        get() {

            // Never null: a branch missing a needed weight yields null, which the trailing elvis
            // turns into 0 kg.
            return when {
                // Losing: current 80 kg and goal 72 kg give 8 kg; if either weight is missing the
                // result is 0 kg.
                goal == RDIGoal.LoseOnePoundAWeek -> if (currentWeight != null && goalWeight != null)
                    Weight.fromKgs(currentWeight!!.kgs - goalWeight!!.kgs) else null
                goal == RDIGoal.GainOnePoundAWeek -> if (currentWeight != null && goalWeight != null)
                    Weight.fromKgs(currentWeight!!.kgs + goalWeight!!.kgs) else null
                else -> currentWeight?.let { Weight.fromKgs(it.kgs) }
            } ?: Weight.fromKgs(0.0)
        }

    /**
     * Depends only on the goal, not on how the two weights compare.
     */
    val isLosingWeight: Boolean
        get() = goal == RDIGoal.LoseOnePoundAWeek

    companion object {
        /**
         * Int.MIN_VALUE matches no enum ordinal, so the unit getters fall to Inch and Lb.
         */
        const val UNINITIALIZED_INT_VALUE = Int.MIN_VALUE
        /**
         * Renaming a key means values saved under the old string are not found after restore.
         */
        const val KEY_ONBOARDING_CONFIGURATION = "parcelable_onboarding_configuration"
        const val KEY_EMAIL = "others_email"
        const val KEY_PASSWORD = "others_password"
        const val KEY_FROM_SOCIAL_SIGN_IN = "is_from_social_sign_in"
        const val KEY_FIRST_NAME = "first_name"
        const val KEY_MEMBER_NAME = "others_member_name"
        const val KEY_MEMBER_NAME_SUGGESTION = "others_member_name_suggestion"
        const val KEY_SKIPPED = "skipped"
        const val KEY_MARKETING_OPT_IN_EMAIL = "marketing_opt_in_email"
        const val KEY_HAS_CURRENT_WEIGHT_MEASURE_CHANGED = "has_current_weight_measure_changed"
        const val KEY_IS_REGION_SELECTED = "is_region_sele"
        const val KEY_GENDER = "others_gender"
        const val KEY_BIRTH_DAY = "others_birth_day"
        const val KEY_BIRTH_MONTH = "others_birth_month"
        const val KEY_BIRTH_YEAR = "others_birth_year"
        const val KEY_HEIGHT_MEASURE_SYSTEM = "height_measure_system"
        const val KEY_HEIGHT = "parcelable_height"
        const val KEY_CURRENT_WEIGHT_MEASURE_SYSTEM = "current_weight_measure_system"
        const val KEY_CURRENT_WEIGHT = "parcelable_current_weight"
        const val KEY_GOAL_WEIGHT_MEASURE_SYSTEM = "goal_weight_measure_system"
        const val KEY_GOAL_WEIGHT = "parcelable_goal_weight"
        const val KEY_ACTIVITY_LEVEL = "others_rdi_activity_level"
        const val KEY_GOAL = "others_rdi_goal"
    }
}
