package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IdentifiedItem
import com.selrobex.android.cores.core_common_utils.utils.OrdinalItem
import com.selrobex.android.R.string as StringResources
import java.util.Calendar
import kotlin.math.roundToInt

/**
 * The member's daily calorie target (rdi) with what it was worked out from: weight, height, age,
 * sex, goal and activity level. The server sends it as the "recommendeddailyintake" element; the
 * calculation itself needs no server.
 */
class RecommendedDailyIntake : BaseDomainObject() {

    /** The target in kcal; [defaultValue] until one is read or set. */
    var value: Int = defaultValue()
    var weightKg: Double = 0.0
    @get:JvmName("heightCmValue")
    var heightCm: Double = 0.0
    var ageInYears: Int = 0
    var recordedDate: Int = 0
    var birthDateInt: Int = 0
    @get:JvmName("sexValue")
    var sex: Sex = Sex.Female
    @get:JvmName("goalValue")
    var goal: RDIGoal = RDIGoal.Steady
    @get:JvmName("activityLevelValue")
    var activityLevel: RDIActivityLevel = RDIActivityLevel.Active

    val intakeValue: Int get() = value
    val calories: Int get() = value
    val age: Int get() = ageInYears
    val rdiGoal: RDIGoal get() = goal

    fun getSex(): Sex = sex
    fun getGoal(): RDIGoal = goal
    fun getActivityLevel(): RDIActivityLevel = activityLevel
    fun getHeightCm(): Double = heightCm
    fun getCurrentWeightKg(): Double = weightKg
    fun getCalorieTarget(): Int = value
    fun dailyIntake(): Int = value

    /** The year the member was born in, counted from the age alone. */
    fun getBirthYear(): Int = Calendar.getInstance().get(Calendar.YEAR) - ageInYears

    /** The energy the member uses in a day: the target before the goal's adjustment. */
    fun tdee(): Int = calculateRdi(sex, ageInYears, weightKg, heightCm, activityLevel, RDIGoal.Steady)

    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        map["weightkg"] = StringValueSetter { weightKg = it.toDouble() }
        map["heightcm"] = StringValueSetter { heightCm = it.toDouble() }
        map["ageinyears"] = StringValueSetter { ageInYears = it.toInt() }
        map["recordeddate"] = StringValueSetter { recordedDate = it.toInt() }
        map["birthdateint"] = StringValueSetter { birthDateInt = it.toInt() }
        map["rdi"] = StringValueSetter { value = it.toInt() }
        // Sex, goal and activity level come as ordinals.
        map["sex"] = StringValueSetter { sex = Sex.fromIndex(it.toInt()) }
        map["goal"] = StringValueSetter { goal = RDIGoal.fromOrdinal(it.toInt()) }
        map["activitylevel"] = StringValueSetter { activityLevel = RDIActivityLevel.fromOrdinal(it.toInt()) }
    }

    override fun clear() {
        super.clear()
        value = defaultValue()
        weightKg = 0.0
        heightCm = 0.0
        ageInYears = 0
        recordedDate = 0
        birthDateInt = 0
        sex = Sex.Female
        goal = RDIGoal.Steady
        activityLevel = RDIActivityLevel.Active
    }

    /**
     * All is 0 and means no goal chosen; the stored and sent form of a goal is its ordinal.
     */
    enum class RDIGoal(private val labelId: Int) : OrdinalItem {
        All(0),
        GainOnePoundAWeek(StringResources.GainOnePoundAWeek),
        GainHalfPoundAWeek(StringResources.GainHalfPoundAWeek),
        Steady(StringResources.Steady),
        LoseHalfPoundAWeek(StringResources.LoseHalfPoundAWeek),
        LoseOnePoundAWeek(StringResources.LoseOnePoundAWeek);

        fun newToString(context: Context): String = if (labelId == 0) name else context.getString(labelId)

        override fun getOrdinalFun(): Int = ordinal

        override fun toLeanPlumString(): String = name

        override fun toLatestString(context: Context): String = newToString(context)

        companion object {
            /** An ordinal outside the constants gives All. */
            fun fromOrdinal(ordinal: Int): RDIGoal = values().getOrElse(ordinal) { All }

            fun getGoal(index: Int): RDIGoal = fromOrdinal(index)

            /** Takes an ordinal or a constant's name; anything else gives All. */
            fun fromString(text: String?): RDIGoal =
                text?.trim()?.toIntOrNull()?.let { fromOrdinal(it) }
                    ?: values().firstOrNull { it.name.equals(text?.trim(), ignoreCase = true) } ?: All
        }
    }

    /**
     * All is 0 and means no level chosen; a level's id is its ordinal.
     */
    enum class RDIActivityLevel(private val labelId: Int) : IdentifiedItem {
        All(0),
        Sedentary(StringResources.RDIActivitySedentary),
        Low(StringResources.RDIActivityLow),
        Active(StringResources.RDIActivityActive),
        High(StringResources.RDIActivityHigh);

        fun newToString(context: Context): String = if (labelId == 0) name else context.getString(labelId)

        override fun getId(): Int = ordinal

        override fun toLeanPlumString(): String = name

        companion object {
            /** An ordinal outside the constants gives All. */
            fun fromOrdinal(ordinal: Int): RDIActivityLevel = values().getOrElse(ordinal) { All }

            fun fromIndex(index: Int): RDIActivityLevel = fromOrdinal(index)

            fun getActivityLevel(index: Int): RDIActivityLevel = fromOrdinal(index)

            fun mapFromInt(value: Int): RDIActivityLevel = fromOrdinal(value)

            /** The level taken when none was chosen. */
            fun defaultOrdinal(): Int = Low.ordinal

            /** Takes an ordinal or a constant's name; anything else gives All. */
            fun fromString(text: String?): RDIActivityLevel =
                text?.trim()?.toIntOrNull()?.let { fromOrdinal(it) }
                    ?: values().firstOrNull { it.name.equals(text?.trim(), ignoreCase = true) } ?: All
        }
    }

    companion object {
        private const val DEFAULT_INTAKE = 2000
        private const val MALE_MINIMUM = 1500
        private const val FEMALE_MINIMUM = 1200
        private const val MAXIMUM = 10000
        private const val HALF_POUND_KCAL_PER_DAY = 250
        private const val ONE_POUND_KCAL_PER_DAY = 500
        /** 130 g of carbohydrate a day, at 4 kcal a gram. */
        private const val CARBOHYDRATE_MINIMUM_KCAL = 520.0

        fun defaultValue(): Int = DEFAULT_INTAKE
        fun defaultRdi(): Int = DEFAULT_INTAKE
        fun defaultIntake(): Int = DEFAULT_INTAKE

        fun maleMinimumCalories(): Int = MALE_MINIMUM
        fun femaleMinimumCalories(): Int = FEMALE_MINIMUM
        fun maxCalories(): Int = MAXIMUM
        fun recommendedCalories(): Int = FEMALE_MINIMUM
        fun getMinRdi(): Int = FEMALE_MINIMUM
        fun getMinAcceptedRdi(): Int = FEMALE_MINIMUM
        fun getMaxRdi(): Int = MAXIMUM

        fun maleCarbohydrateMinimum(): Double = CARBOHYDRATE_MINIMUM_KCAL
        fun femaleCarbohydrateMinimum(): Double = CARBOHYDRATE_MINIMUM_KCAL

        /** The activity factor; a level that is no real level (All) adds no activity energy. */
        private fun activityFactor(sex: Sex, level: RDIActivityLevel): Double = when (level) {
            RDIActivityLevel.Sedentary -> 1.0
            RDIActivityLevel.Low -> if (sex == Sex.Male) 1.12 else 1.14
            RDIActivityLevel.Active -> 1.27
            RDIActivityLevel.High -> if (sex == Sex.Male) 1.54 else 1.45
            RDIActivityLevel.All -> 1.0
        }

        /** kcal a day taken off the target to lose weight; negative to gain. */
        private fun goalAdjustment(goal: RDIGoal): Int = when (goal) {
            RDIGoal.LoseOnePoundAWeek -> ONE_POUND_KCAL_PER_DAY
            RDIGoal.LoseHalfPoundAWeek -> HALF_POUND_KCAL_PER_DAY
            RDIGoal.GainOnePoundAWeek -> -ONE_POUND_KCAL_PER_DAY
            RDIGoal.GainHalfPoundAWeek -> -HALF_POUND_KCAL_PER_DAY
            RDIGoal.Steady, RDIGoal.All -> 0
        }

        private fun energy(sex: Sex, age: Int, weight: Double, height: Double, factor: Double): Double =
            if (sex == Sex.Male) 864 - age * 9.72 + factor * (14.2 * weight + 503 * height / 100)
            else 387 - age * 7.31 + factor * (10.9 * weight + 660.7 * height / 100)

        /** The estimated energy requirement in kcal at the sedentary level, unrounded. */
        fun energyRequirement(sex: Sex, age: Int, weight: Double, height: Double): Double =
            energy(sex, age, weight, height, 1.0)

        /**
         * The daily target in kcal: the energy requirement for the activity level, less the goal's
         * adjustment, rounded to the nearest hundred (50 rounds up), kept between the sex's minimum
         * and 10000.
         */
        fun calculateRdi(
            sex: Sex,
            age: Int,
            weight: Double,
            height: Double,
            activityLevel: RDIActivityLevel,
            goal: RDIGoal
        ): Int {
            var rdi = energy(sex, age, weight, height, activityFactor(sex, activityLevel)).roundToInt()
            rdi -= goalAdjustment(goal)
            val rem = rdi % 100
            rdi = if (rem >= 50) rdi + (100 - rem) else rdi - rem
            val minimum = if (sex == Sex.Male) MALE_MINIMUM else FEMALE_MINIMUM
            return rdi.coerceIn(minimum, MAXIMUM)
        }

        fun calculate(sex: Sex, age: Int, weightKg: Double, heightCm: Double, level: RDIActivityLevel, goal: RDIGoal): Int =
            calculateRdi(sex, age, weightKg, heightCm, level, goal)

        fun dailyCalories(sex: Sex, age: Int, weightKg: Double, heightCm: Double, level: RDIActivityLevel, goal: RDIGoal): Int =
            calculateRdi(sex, age, weightKg, heightCm, level, goal)

        /** Reads the member's stored target and its inputs from the server. */
        suspend fun load(context: Context): RecommendedDailyIntake =
            RecommendedDailyIntake().apply { populate(context, StringResources.path_rdi, null) }

        suspend fun loadRecommendedDailyIntake(context: Context): RecommendedDailyIntake = load(context)

        suspend fun fetchRecommendedDailyIntake(context: Context): RecommendedDailyIntake = load(context)

        suspend fun fetchDailyIntake(context: Context): RecommendedDailyIntake = load(context)

        /**
         * Saves the inputs and the chosen target to the server, which works the target out itself
         * when it is zero or less. True when the server answers OK.
         */
        suspend fun recalculate(
            context: Context,
            age: Int,
            weight: Double,
            height: Double,
            sex: Sex?,
            goal: RDIGoal,
            level: RDIActivityLevel,
            rdi: Int
        ): Boolean {
            val params = arrayOf(
                arrayOf("todaydt", GeneralUtilsHolder.generalUtils.getTodayDateInt().toString()),
                arrayOf("action", "save"),
                arrayOf("ageInYears", age.toString()),
                arrayOf("weightKg", weight.toString()),
                arrayOf("heightCm", height.toString()),
                arrayOf("sex", (sex ?: Sex.Female).ordinal.toString()),
                arrayOf("goal", goal.ordinal.toString()),
                arrayOf("activityLevel", level.ordinal.toString()),
                arrayOf("rdi", rdi.toString())
            )
            return "OK" == execute(context, StringResources.path_rdi_handler, params)
        }

        suspend fun predictRecommendedDailyIntake(
            context: Context,
            age: Int,
            weight: Double,
            height: Double,
            sex: Sex?,
            goal: RDIGoal,
            level: RDIActivityLevel,
            rdi: Int
        ): Boolean = recalculate(context, age, weight, height, sex, goal, level, rdi)
    }
}
