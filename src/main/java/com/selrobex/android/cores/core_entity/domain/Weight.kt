/*
 * Represents a body weight that is always stored in kilograms, together with a measure that sets
 * the unit used for display. The amount, amountRoundedString and string methods convert kgs to the
 * chosen unit only when they are read, so changing measure never changes the stored mass. The
 * companion holds the pound–kilogram conversions and BMI helpers that compare two weights against
 * fixed lower and upper limits. The nested Gson serializer and deserializer store the measure
 * ordinal and the kilogram value, and rebuild a Weight from them.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.abstract_entity.IWeight
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.DrinkTypeItem
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Locale
import kotlin.math.pow

class Weight: IWeight {
    override var measure: DrinkTypeItem

    override var kgs: Double

    @JvmOverloads
    constructor(measure: DrinkTypeItem, amountKg: Double = 0.0) {
        this.measure = measure
        this.kgs = amountKg
    }

    /**
     * The value for Kg is kgs as it is; any other measure gives pounds rounded to 2 places, so 70
     * kg reads as about 154.32.
     */
    override val amount: Double
        get() = amountFor(kgs, measure)

    /**
     * Math.round gives a whole number, so 154.32 becomes "154".
     */
    override val amountRoundedString: String
        get() = Math.round(amount).toString()

    /**
     * A whole amount prints with no decimals (70.0 gives "70"); otherwise it is formatted with one
     * decimal by printAmount.
     */
    suspend fun getAmountString(ctx: Context): String {
        val amount = amount
        val roundedAmount = amount.toInt()
        return if (amount == roundedAmount.toDouble()) {
            roundedAmount.toString()
        } else GeneralUtilsHolder.generalUtils.printAmount(ctx, amount, 1)
    }

    override val lbs: Double
        get() = kgsToLbs(kgs)

    fun getUnits(ctx: Context): String {
        return measure.toString(ctx).lowercase(Locale.getDefault())
    }

    suspend fun toString(ctx: Context): String {
        return "${getAmountString(ctx)} ${getUnits(ctx)}"
    }

    companion object {
        private const val MEASURE_SERIALIZED_NAME = "measure"
        private const val AMOUNT_KG_SERIALIZED_NAME = "amountkg"
        /**
         * Kilograms per pound; multiplying converts pounds to kilograms and dividing converts
         * kilograms to pounds.
         */
        private const val LBS_TO_KGS = 0.45359237
        private const val BMI_OUTSIDE_NORMAL_LOWER = 18.5
        private const val BMI_OUTSIDE_NORMAL_UPPER = 60.0
        private const val BMI_OUTSIDE_ACCEPTABLE_LOWER = 15.0
        private const val BMI_OUTSIDE_ACCEPTABLE_UPPER = 80.0

        fun amountFor(kgs: Double, measure: DrinkTypeItem): Double {
            return when (measure) {
                WeightMeasure.Kg -> kgs
                else -> GeneralUtilsHolder.generalUtils.roundTo(kgsToLbs(kgs), 2)
            }
        }

        fun fromKgs(d: Double): Weight {
            return Weight(WeightMeasure.Kg, d)
        }

        fun fromLbs(d: Double): Weight {
            return Weight(WeightMeasure.Lb, lbsToKgs(d))
        }

        fun getBmiAcceptableLower(): Double {
            return BMI_OUTSIDE_ACCEPTABLE_LOWER
        }

        fun getBmiAcceptableUpper(): Double {
            return BMI_OUTSIDE_ACCEPTABLE_UPPER
        }

        fun getBmiNormalLower(): Double {
            return BMI_OUTSIDE_NORMAL_LOWER
        }

        fun getBmiNormalUpper(): Double {
            return BMI_OUTSIDE_NORMAL_UPPER
        }

        /**
         * Height is turned from centimetres into metres before squaring: 70 kg and 175 cm give 70
         * / 1.75² ≈ 22.86.
         */
        fun calculateBmi(weightKg: Double, heightCm: Double): Double {
            return weightKg / (heightCm / 100).pow(2.0)
        }

        /**
         * Returns null if any argument is null or no limit is crossed. Checks run in a fixed order
         * (first weight low, second low, first high, second high), and only the first match gives
         * a warning; -1 marks that none matched.
         */
        fun getBmiWarning(ctx: Context, weight: Weight?, secondWeight: Weight?, height: Height?): String? {
            if (weight != null && secondWeight != null && height != null) {
                val ww = calculateBmi(weight.kgs, height.cms)
                val hw = calculateBmi(secondWeight.kgs, height.cms)

                val bmiWarningResourceId = when {
                    ww < getBmiAcceptableLower() -> {
                        StringResources.bmi_below_acceptable
                    }
                    hw < getBmiAcceptableLower() -> {
                        StringResources.bmi_second_below_acceptable
                    }
                    ww > getBmiAcceptableUpper() -> {
                        StringResources.bmi_above_acceptable
                    }
                    hw > getBmiAcceptableUpper() -> {
                        StringResources.bmi_second_above_acceptable
                    }
                    else -> {
                        -1
                    }
                }

                if (bmiWarningResourceId != -1) {
                    return ctx.getString(bmiWarningResourceId)
                }
            }

            return null
        }

        /**
         * Returns null when an argument is missing, and otherwise a list that is empty or holds
         * one message. The when stops at the first match, so a low first weight hides any problem
         * with the second weight.
         */
        fun getBmiWarnings(ctx: Context, weight: Weight?, secondWeight: Weight?, height: Height?): List<String>? {
            if (weight != null && secondWeight != null && height != null) {
                val list = arrayListOf<String>()
                val ww = calculateBmi(weight.kgs, height.cms)
                val hw = calculateBmi(secondWeight.kgs, height.cms)

                when {
                    ww < getBmiNormalLower() -> {
                        list.add(ctx.getString(StringResources.bmi_below_normal))
                    }
                    ww > getBmiNormalUpper() -> {
                        list.add(ctx.getString(StringResources.bmi_above_normal))
                    }
                    hw < getBmiNormalLower() -> {
                        list.add(ctx.getString(StringResources.bmi_second_below_normal))
                    }
                    hw > getBmiNormalUpper() -> {
                        list.add(ctx.getString(StringResources.bmi_second_above_normal))
                    }
                }

                return list
            }

            return null
        }

        fun getLbsToKgs(): Double {
            return LBS_TO_KGS
        }

        fun lbsToKgs(d: Double): Double {
            return d * getLbsToKgs()
        }

        /**
         * 1 kg gives 1 / 0.45359237 ≈ 2.2046 lb.
         */
        fun kgsToLbs(d: Double): Double {
            return d / getLbsToKgs()
        }
    }

    /**
     * The amount is always stored in kilograms whatever the measure, so the displayed value is
     * worked out again after reading.
     */
    class WeightSerializer: JsonSerializer<Weight> {
        override fun serialize(src: Weight, typeOfSrc: Type, context: JsonSerializationContext?): JsonElement {
            val obj = JsonObject()
            obj.addProperty(MEASURE_SERIALIZED_NAME, src.measure.fetchOrdinal())
            obj.addProperty(AMOUNT_KG_SERIALIZED_NAME, src.kgs)

            return obj
        }
    }

    /**
     * Expects both keys to be present; the measure is restored from its ordinal through
     * WeightMeasure.fromOrdinal.
     */
    class WeightDeserializer: JsonDeserializer<Weight> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext?): Weight {
            val obj = json.asJsonObject
            val measure = WeightMeasure.fromOrdinal(obj.get(MEASURE_SERIALIZED_NAME).asInt)
            val kgs = obj.get(AMOUNT_KG_SERIALIZED_NAME).asDouble

            return Weight(measure, kgs)
        }
    }
}
