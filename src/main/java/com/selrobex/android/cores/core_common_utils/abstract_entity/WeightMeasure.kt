/*
 * Weight units, each with a valid range, short and full resource labels, and a lowercase "kg" or
 * "lb" string that fromServerValue maps back. Each constant supplies its own bounds and labels,
 * and the companion handles lookups by ordinal, name and server text.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.DrinkTypeItem
import com.selrobex.android.R.string as StringIds

/**
 * An enum to represent application's weight units.
 */
enum class WeightMeasure : DrinkTypeItem {
    Kg {
        // The Lb bounds are these kilogram bounds converted: 10 kg is about 22 lb and 700 kg is
        // about 1,543.3 lb.
        override val minValue: Double
            get() = 10.0

        override val maxValue: Double
            get() = 700.0

        override fun toString(ctx: Context) = ctx.getString(StringIds.weightKgShort)

        override fun toLeanPlumString() = "kg"

        override fun toFullString(ctx: Context) = ctx.getString(StringIds.weightKgFull)
    },
    Lb {
        override val minValue: Double
            get() = 22.0
        override val maxValue: Double
            get() = 1_543.3

        override fun toString(ctx: Context) = ctx.getString(StringIds.weightLbShort)

        override fun toLeanPlumString() = "lb"

        override fun toFullString(ctx: Context) = ctx.getString(StringIds.weightLbFull)
    };

    override fun fetchOrdinal() = ordinal

    abstract val maxValue: Double

    abstract val minValue: Double

    abstract fun toFullString(ctx: Context): String

    companion object {
        /**
         * Only Kg's ordinal gives Kg. Any other value, such as 5 or -1, gives Lb instead of
         * throwing.
         */
        fun fromOrdinal(ordinal: Int): WeightMeasure {
            return if (Kg.ordinal == ordinal) {
                Kg
            } else {
                Lb
            }
        }

        fun getNames(ctx: Context) = arrayOf(Kg.toFullString(ctx), Lb.toFullString(ctx))

        fun fromName(value: String) = valueOf(value)

        /**
         * Unknown text such as "g" falls back to Kg, whereas fromName throws on an unknown name.
         */
        fun fromServerValue(serverValue: String): WeightMeasure =
            when (serverValue) {
                "kg" -> Kg
                "lb" -> Lb
                else -> Kg
            }
    }
}
