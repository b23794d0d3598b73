/*
 * Two energy units with localized labels, a fixed lowercase name, and conversion between kilojoule
 * and calorie values.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.OrdinalStringable
import com.selrobex.android.cores.core_entity.R

enum class EnergyMeasure :
    OrdinalStringable {
    Calories, Kilojoules;

    companion object {
        private const val KJ_TO_CAL = .239005736
        /**
         * The index is declaration order (Calories 0, Kilojoules 1); any other index throws.
         */
        fun fromIndex(i: Int): EnergyMeasure {
            return values()[i]
        }

        fun getLabels(ctx: Context) : Array<String> {
            return arrayOf(
                Calories.toString(ctx),
                Kilojoules.toString(ctx))
        }

        /**
         * Double.MIN_VALUE, the smallest positive double, is returned unchanged; otherwise 100 kJ
         * gives about 23.9, and 23.9 divides back to about 100.
         */
        fun toCalories(d: Double) : Double = if (d == Double.MIN_VALUE) d else d * KJ_TO_CAL
        fun toKilojoules(d: Double) : Double = if (d == Double.MIN_VALUE) d else d / KJ_TO_CAL
    }

    override fun getOrdinal() = ordinal

    fun toLeanPlumString() = when(this) {
        Calories -> "calories"
        else -> "kilojoules"
    }

    override fun toString(ctx: Context?): String {
        // A null context throws instead of falling back to the enum name.
        if (ctx == null) throw IllegalStateException(
            "Context is undefined"
        )
        return when (this) {
            Calories -> ctx.getString(R.string.energy_measure_calories)
            Kilojoules -> ctx.getString(R.string.energy_measure_kilojoules)
            else -> super.toString()
        }
    }
}
