/*
 * Models measurement units as an enum in which each entry supplies its own conversion to a target
 * unit and its localized full and short names from Android string resources. Only g and mg, mg and
 * mcg, and kj and kcal convert between each other; every other pairing returns the input
 * unchanged. A per-entry label and multiplier are filled by initLabels from a Context, and
 * toString and getConversionMultiplier read that state, so initLabels must run before either is
 * relied on.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.abstract_entity.UnitConvertible

enum class Measure : UnitConvertible {
    g {
        // Only a target of mg changes the number, multiplying by 1000 (2.5 g gives 2500.0); any
        // other target, g included, returns the value as given.
        override fun convertTo(value: Double, unitMeasure: UnitConvertible): Double {
            when (unitMeasure) {
                mg -> return value * 1000.0
                else -> {}
            }
            return value
        }

        override fun toFullString(context: Context): String = context.getString(StringResources.gramFull)

        override fun toShortString(context: Context): String = context.getString(StringResources.gramShort)
    },
    ml {
        override fun toFullString(context: Context): String = context.getString(StringResources.milliliterFull)

        override fun toShortString(context: Context): String = context.getString(StringResources.milliliterShort)

        override fun convertTo(value: Double, unitMeasure: UnitConvertible): Double = value
    },
    kj {
        // Delegates to EnergyMeasure only when the target is kcal; kj or any non-energy target
        // returns the value unchanged.
        override fun convertTo(value: Double, unitMeasure: UnitConvertible): Double = when (unitMeasure) {
            kcal -> EnergyMeasure.toCalories(value)
            else -> value
        }

        override fun toFullString(context: Context): String = context.getString(StringResources.kilojouleFull)

        // Both energy short strings are prefixed with a space, while the other units' short
        // strings are not.
        override fun toShortString(context: Context): String = " " + context.getString(StringResources.kilojouleShort)
    },
    kcal {
        override fun convertTo(value: Double, unitMeasure: UnitConvertible): Double = when (unitMeasure) {
            kj -> EnergyMeasure.toKilojoules(value)
            else -> value
        }

        override fun toFullString(context: Context): String = context.getString(StringResources.kilocalorieFull)

        override fun toShortString(context: Context): String = " " + context.getString(StringResources.kilocalorieShort)
    },
    mg {
        override fun convertTo(value: Double, unitMeasure: UnitConvertible): Double {
            // Converts to mcg by multiplying and to g by dividing by 1000, so 500 mg gives
            // 500000.0 mcg or 0.5 g.
            return when (unitMeasure) {
                mcg -> value * 1000.0
                g -> value / 1000.0
                else -> value
            }
        }

        override fun toFullString(context: Context): String = context.getString(StringResources.milligramFull)

        override fun toShortString(context: Context): String = context.getString(StringResources.milligramShort)
    },
    percent {
        override fun toFullString(context: Context): String = "%"

        override fun toShortString(context: Context): String = "%"

        override fun convertTo(value: Double, unitMeasure: UnitConvertible): Double = value
    },
    oz {
        override fun toFullString(context: Context): String = context.getString(StringResources.ounceFull)

        override fun toShortString(context: Context): String = context.getString(StringResources.ounceShort)

        override fun convertTo(value: Double, unitMeasure: UnitConvertible): Double = value
    },
    mcg {
        override fun convertTo(value: Double, unitMeasure: UnitConvertible): Double = when (unitMeasure) {
            mg -> value / 1000.0
            else -> value
        }

        override fun toFullString(context: Context): String = context.getString(StringResources.microgramFull)

        override fun toShortString(context: Context): String = context.getString(StringResources.microgramShort)
    };

    /**
     * This stays 0.0 and the label stays null until initLabels runs. initLabels sets every entry.
     */
    private var conversionMultiplier: Double = 0.0
    private var label: String? = null

    private fun init(
        label: String,
        conversionMultiplier: Double,
    ) {
        this.label = label
        this.conversionMultiplier = conversionMultiplier
    }

    /**
     * Forward returns the stored multiplier and back conversion its reciprocal, so mcg gives
     * 0.000001 forward and 1000000.0 back.
     */
    fun getConversionMultiplier(isBackConversion: Boolean): Double = if (isBackConversion) 1 / conversionMultiplier else conversionMultiplier

    /**
     * Falls back to an empty string while the label is unset.
     */
    override fun toString(): String = label ?: ""

    companion object {
        /**
         * Declared as an extension inside the companion, so it is callable only where the
         * companion's members are in scope. A value exactly equal to Double.MIN_VALUE, the
         * smallest positive double, is returned as is without calling the entry's convertTo.
         */
        fun Measure.convert(
            value: Double,
            unitMeasure: UnitConvertible,
        ): Double {
            if (value == Double.MIN_VALUE) return Double.MIN_VALUE
            return convertTo(value, unitMeasure)
        }

        /**
         * Scans the eight entries linearly and returns null for any ordinal outside 0 to 7 instead
         * of throwing.
         */
        fun fromOrdinal(ordinal: Int): Measure? {
            for (v in Measure.values()) {
                if (v.ordinal == ordinal) return v
            }
            return null
        }

        /**
         * Overwrites the label and multiplier of all eight entries on each call; kcal takes its
         * label from the kilocalorieLabel resource, percent uses a literal, and the rest use their
         * short-name resources.
         */
        fun initLabels(ctx: Context) {
            g.init(ctx.getString(StringResources.gramShort), 1.0)
            ml.init(ctx.getString(StringResources.milliliterShort), 1.0)
            kj.init(ctx.getString(StringResources.kilojouleShort), 0.239005736)
            kcal.init(ctx.getString(StringResources.kilocalorieLabel), 1.0)
            mg.init(ctx.getString(StringResources.milligramShort), 1.0 / 1000.0)
            percent.init("%", 1.0)
            oz.init(ctx.getString(StringResources.ounceShort), 1.0)
            mcg.init(ctx.getString(StringResources.microgramShort), 1.0 / 1000000.0)
        }

        /**
         * Matching is by exact, case-sensitive entry name, and Enum.valueOf throws
         * IllegalArgumentException for any unknown string.
         */
        fun fromName(enumVal: String): Measure = Measure.valueOf(enumVal)
    }
}
