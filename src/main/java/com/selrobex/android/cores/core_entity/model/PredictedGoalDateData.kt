/*
 * Holds the inputs for a weight-goal prediction: start and goal weight, height, goal, activity
 * level, sex, age and start day. From these it derives a daily calorie target and the days on
 * which the goal is reached at 0.5 kg or 1 kg per week. The derived fields have private setters
 * and are filled only by calculateGoals or the Parcel constructor, so calculateGoals must run
 * after the inputs are set. A Parcel carries both inputs and derived values, while the Gson
 * serializer and deserializer carry only inputs. An object rebuilt from JSON therefore has zero
 * derived values until calculateGoals is called.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_entity.domain.Weight
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import kotlin.math.ceil

class PredictedGoalDateData() : Parcelable {
    var startWeight = Weight(measure = WeightMeasure.Kg, amountKg = 0.0)
    var goalWeight = Weight(measure = WeightMeasure.Kg, amountKg = 0.0)
    var height = Height(measure = HeightMeasure.Cm, amountCm = 0.0)
    var goal: RecommendedDailyIntake.RDIGoal = RecommendedDailyIntake.RDIGoal.Steady
    var activityLevel: RecommendedDailyIntake.RDIActivityLevel = RecommendedDailyIntake.RDIActivityLevel.Active

    var gender = Sex.Female
    var ageInYears = 0

    /**
     * The goal dates are built by adding day counts to this value, so it is handled as a day
     * number.
     */
    var startDate: Int = 0
    var targetCalories = 0
        private set
    var halfKgGoalDate: Int = 0
        private set
    var reducedCalories = 0
        private set
    var oneKgGoalDate: Int = 0
        private set

    /**
     * Reads the fields in exactly the order writeToParcel writes them: an ordinal followed by a
     * double for each measured value, then the enum ordinals and the ints.
     */
    constructor(parcel: Parcel) : this() {
        startWeight = Weight(
            WeightMeasure.fromOrdinal(parcel.readInt()),
            parcel.readDouble()
        )
        goalWeight = Weight(
            WeightMeasure.fromOrdinal(parcel.readInt()),
            parcel.readDouble()
        )
        height = Height(
            HeightMeasure.fromOrdinal(parcel.readInt()),
            parcel.readDouble()
        )
        goal = RecommendedDailyIntake.RDIGoal.fromOrdinal(parcel.readInt())
        activityLevel = RecommendedDailyIntake.RDIActivityLevel.fromOrdinal(parcel.readInt())
        gender = Sex.fromIndex(parcel.readInt())
        ageInYears = parcel.readInt()
        startDate = parcel.readInt()
        targetCalories = parcel.readInt()
        halfKgGoalDate = parcel.readInt()
        reducedCalories = parcel.readInt()
        oneKgGoalDate = parcel.readInt()
    }

    /**
     * Rounds up to whole weeks and converts them to days. For a start of 80 kg and a goal of 75
     * kg, 0.5 kg per week gives 10 weeks, which is 70 days, and 1 kg per week gives 5 weeks, which
     * is 35 days. A 4.2 kg difference at 1 kg per week rounds up to 5 weeks. If the goal is above
     * the start weight, the result is zero or negative.
     */
    private fun estimateDaysToGoal(kgsPerWeek: Double): Int {
        return 7 * ceil((startWeight.kgs - goalWeight.kgs) / kgsPerWeek).toInt()
    }

    /**
     * The calorie target uses the start weight rather than the goal weight, and both goal dates
     * are offsets from startDate.
     */
    fun calculateGoals() {
        this.targetCalories = RecommendedDailyIntake.calculateRdi(
            gender,
            ageInYears,
            startWeight.kgs,
            height.cms,
            activityLevel,
            goal
        )
        this.halfKgGoalDate = this.startDate + this.estimateDaysToGoal(.5)
        // Sits 500 below the target; for example, a target of 2000 gives 1500.
        this.reducedCalories = this.targetCalories - 500
        this.oneKgGoalDate = this.startDate + this.estimateDaysToGoal(1.0)
    }

    /**
     * True when the 1 kg-per-week goal lies more than 365 days after the start day.
     */
    val isOneKgGoalOverYear: Boolean
        get() {
            return oneKgGoalDate - startDate > 365
        }

    val isHeightInCm: Boolean
        get() {
            return HeightMeasure.Cm == height.measure
        }

    /**
     * True when the 0.5 kg-per-week goal lies more than 365 days after the start day.
     */
    val isHalfKgGoalOverYear: Boolean
        get() {
            return halfKgGoalDate - startDate > 365
        }

    /**
     * Derives the goal from the current start weight, so startWeight must be set first; starting
     * at 90 kg and losing 10 kg gives a goal of 80 kg. The new goal keeps the measure of the
     * weight that was passed in.
     */
    fun setWeightToLose(weightToLose: Weight) {
        this.goalWeight = Weight(
            measure = weightToLose.measure,
            amountKg = this.startWeight.kgs - weightToLose.kgs
        )
    }

    /**
     * Weights are written as their kilogram amount and height as its centimetre amount, each
     * preceded by its measure ordinal. The derived fields come last.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(startWeight.measure.fetchOrdinal())
        writeDouble(startWeight.kgs)

        writeInt(goalWeight.measure.fetchOrdinal())
        writeDouble(goalWeight.kgs)

        writeInt(height.measure.mOrdinal)
        writeDouble(height.cms)

        writeInt(goal.ordinal)
        writeInt(activityLevel.ordinal)
        writeInt(gender.ordinal)
        writeInt(ageInYears)

        writeInt(startDate)
        writeInt(targetCalories)
        writeInt(halfKgGoalDate)
        writeInt(reducedCalories)
        writeInt(oneKgGoalDate)
    }

    override fun describeContents() = 0

    class PredictedGoalDateDataCreator : Parcelable.Creator<PredictedGoalDateData> {
        override fun createFromParcel(source: Parcel): PredictedGoalDateData =
            PredictedGoalDateData(source)

        override fun newArray(size: Int): Array<out PredictedGoalDateData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = PredictedGoalDateDataCreator()
    }

    /**
     * Writes only the input fields, and a null source yields an empty object. Height is computed
     * only when a context is supplied; otherwise the "height" key holds a JSON null.
     */
    class PredictedGoalDataDataSerializer : JsonSerializer<PredictedGoalDateData> {
        override fun serialize(src: PredictedGoalDateData?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            val returnVal = JsonObject()
            if (src != null) returnVal.run {
                add("startWeight", Weight.WeightSerializer().serialize(src.startWeight, Weight::class.java, context))
                add("goalWeight", Weight.WeightSerializer().serialize(src.goalWeight, Weight::class.java, context))
                add("height", context?.let {
                    Height.HeightSerializer().serialize(
                        src.height,
                        Height::class.java,
                        context
                    )
                })
                addProperty("rdiGoal", src.goal.ordinal)
                addProperty("activityLevel", src.activityLevel.ordinal)
                addProperty("gender", src.gender.ordinal)
                addProperty("ageInYears", src.ageInYears)
                addProperty("startDate", src.startDate)
            }
            return returnVal
        }
    }


    class PredictedGoalDateDataDeserializer : JsonDeserializer<PredictedGoalDateData> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): PredictedGoalDateData {
            val returnVal = PredictedGoalDateData().apply {
                // A null element is treated as an empty object. The weights and height keep their
                // defaults when their keys are absent, but the enum and integer keys are read
                // unconditionally.
                val jsonObject = json?.asJsonObject ?: JsonObject()
                jsonObject.run {
                    val startWeightJson = get("startWeight")
                    if (startWeightJson != null) {
                        startWeight = Weight.WeightDeserializer()
                            .deserialize(startWeightJson, Weight::class.java, context)
                    }
                    val goalWeightJson = get("goalWeight")
                    if (goalWeightJson != null) {
                        goalWeight = Weight.WeightDeserializer()
                            .deserialize(goalWeightJson, Weight::class.java, context)
                    }
                    val heightJson = get("height")
                    if (heightJson != null) {
                        height = Height.HeightDeserializer()
                            .deserialize(heightJson, Height::class.java, context as JsonDeserializationContext)
                    }
                    // The enum fields are rebuilt from the ordinals that the serializer writes.
                    goal = RecommendedDailyIntake.RDIGoal.fromOrdinal(get("rdiGoal").asInt)
                    activityLevel = RecommendedDailyIntake.RDIActivityLevel.fromOrdinal(get("activityLevel").asInt)
                    gender = Sex.fromIndex(get("gender").asInt)
                    ageInYears = get("ageInYears").asInt
                    startDate = get("startDate").asInt
                }
            }
            return returnVal
        }
    }


}
