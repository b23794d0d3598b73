/*
 * Stores a height as one centimetre amount plus a display measure, and works out inches, whole
 * feet and leftover inches from that amount on every read. The two formatting methods pick the
 * "not set" text, a centimetre label or a feet-and-inches label from the stored amount and the
 * measure. The nested Gson serializer and deserializer write and read the measure ordinal and the
 * centimetre amount under fixed keys. The companion builds heights from centimetres, inches or
 * feet plus inches, gives a default, and fills picker lists.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.OrdinalProvider
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.Serializable
import java.lang.reflect.Type
import java.util.Locale

/**
 * cms is the only stored length, so changing the measure never changes the stored amount; every
 * other length is computed from cms.
 */
class Height : Serializable {
    @JvmOverloads
    constructor(
        measure: OrdinalProvider,
        amountCm: Double = 0.0
    ) {
        this.measure = measure
        this.cms = amountCm
    }

    var measure: OrdinalProvider
        internal set

    var cms: Double
        internal set

    /**
     * Any measure other than Cm reads as inches; for example, 170 cm with the Inch measure gives
     * 170 / 2.54 ≈ 66.93.
     */
    val amount: Double
        get() = if (measure == HeightMeasure.Cm) cms else inches

    val inches: Double
        get() = cms.div(inchToCmRatio)

    /**
     * Total inches are rounded before the split, and remainderInches rounds the same way, so both
     * stay consistent: 170 cm → 66.93 → 67 → 5 feet and 67 % 12 = 7 inches.
     */
    val feets: Int
        get() = Math.round(inches).toInt() / 12

    val remainderInches: Int
        get() = Math.round(inches).toInt() % 12

    fun getUnits() = measure.toString().lowercase(Locale.getDefault())

    fun isZero() = cms == 0.0

    /**
     * Takes an ordinal and maps it through HeightMeasure.fromOrdinal; cms is left as it was.
     */
    fun setMeasure(measureSystem: Int) {
        measure = HeightMeasure.fromOrdinal(measureSystem)
    }

    /**
     * Throws when context is null; the compact form puts no space before the cm unit, truncates
     * cms (170.9 → "170"), and leaves a trailing space on whole feet ("5' ").
     */
    fun toString(context: Context?): String {
        if (context == null) throw IllegalStateException("Context was not initialized")
        return if (cms <= 0) {
            context.getString(StringResources.heightNotSet)
        } else if (measure == HeightMeasure.Cm) {
            cms.toInt().toString() + context.getString(StringResources.cmUnit)
        } else if (remainderInches == 0) {
            "$feets' "
        } else {
            "$feets' $remainderInches\""
        }
    }

    /**
     * Same branches as toString, but a space precedes the cm unit and the feet/inch unit labels
     * follow when there are leftover inches.
     */
    fun getDisplayString(context: Context?): String {
        if (context == null) throw IllegalStateException("Context was not initialized")
        return if (cms <= 0) {
            context.getString(StringResources.heightNotSet)
        } else if (measure == HeightMeasure.Cm) {
            cms.toInt().toString() + " " + context.getString(StringResources.cmUnit)
        } else if (remainderInches == 0) {
            "$feets' "
        } else {
            "$feets' $remainderInches\" " + context.getString(StringResources.feetUnit) + "/" + context.getString(
                StringResources.inchUnit
            )
        }
    }

    class HeightSerializer : JsonSerializer<Height> {
        override fun serialize(
            src: Height,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val jsonObject = JsonObject()

            // The measure is written as its ordinal, the form the deserializer passes back to
            // fromOrdinal.
            jsonObject.addProperty(MEASURE_SERIALIZED_NAME, src.measure.mOrdinal)
            jsonObject.addProperty(AMOUNT_CM_SERIALIZED_NAME, src.cms)

            return jsonObject
        }
    }

    class HeightDeserializer : JsonDeserializer<Height> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): Height {
            // The element must be a JSON object holding both the measure and amountCm keys.
            val jsonObject = json.asJsonObject
            val measure =
                HeightMeasure.fromOrdinal(jsonObject.get(MEASURE_SERIALIZED_NAME).asInt)
            val cm = jsonObject.get(AMOUNT_CM_SERIALIZED_NAME).asDouble

            return Height(measure, cm)
        }
    }

    /**
     * This compares cms, the stored centimetre value, so heights in different measures are
     * comparable. The measure itself is not compared.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj !is Height) return false

        return obj.cms == cms
    }

    companion object {
        private const val MEASURE_SERIALIZED_NAME = "measure"
        private const val AMOUNT_CM_SERIALIZED_NAME = "amountCm"
        private const val INCHS_TO_CM = 2.54

        fun createFromCm(cm: Double): Height {
            return Height(HeightMeasure.Cm, cm)
        }

        /**
         * Returns null if either part is null; for example, 5 feet 7 inches gives 67 × 2.54 =
         * 170.18 cm under the Inch measure.
         */
        fun createFromFeetInches(feet: Int?, inches: Int?): Height? {
            return if (feet != null && inches != null) {
                val cms = (feet * 12 + inches) * inchToCmRatio
                Height(HeightMeasure.Inch, cms)
            } else null
        }

        fun createFromInches(inches: Double): Height {
            val cms = inches * inchToCmRatio
            return Height(HeightMeasure.Inch, cms)
        }

        /**
         * Only the Inch ordinal gets a default (5 feet 7 inches); any other ordinal returns null.
         */
        fun createDefault(measureSystem: Int): Height? {
            return if (measureSystem == HeightMeasure.Inch.ordinal) createFromFeetInches(
                5,
                7
            ) else null
        }

        /**
         * Holds one zero entry in Cm first, then 58 inch entries (36..93), then 241 cm entries
         * (60..300), for 300 items in all.
         */
        fun getPickerValues(): Array<Height> {
            val resultList = arrayListOf<Height>()
            resultList.add(createFromCm(0.0))
            for (inches in 36..93) {
                resultList.add(createFromInches(inches.toDouble()))
            }
            for (cm in 60..300) {
                resultList.add(createFromCm(cm.toDouble()))
            }
            return resultList.toTypedArray()
        }

        val inchToCmRatio: Double
            get() = INCHS_TO_CM

        /**
         * Holds 99 entries from 20 to 118 inches, all in the Inch measure.
         */
        fun getInchPickerValues(): Array<Height> {
            val resultList = arrayListOf<Height>()
            for (inches in 20..118) {
                resultList.add(createFromInches(inches.toDouble()))
            }
            return resultList.toTypedArray()
        }
    }
}
