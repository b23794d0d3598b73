/*
 * Lists the two weekly weight-loss paces with their kg and lbs amounts and an index, and builds
 * localized labels for each. A label joins fixed number text, a space and the unit string from
 * resources.
 */
package com.selrobex.android.cores.core_goal_profile.state

import android.content.Context
import com.selrobex.android.R.string as StringIds

/**
 * Weekly weight loss pace options.
 *
 * - HalfKg: 0.5 kg / 1.1 lbs per week
 * - OneKg: 1 kg / 2.2 lbs per week
 */
enum class WeeklyWeightLossOption(
    val kgValue: Double,
    val lbsValue: Double,
    val index: Int
) {
    HalfKg(kgValue = 0.5, lbsValue = 1.1, index = 0) {
        // The number in each label is typed out by hand, so it has to be kept matching kgValue and
        // lbsValue.
        override fun getKgLabelString(context: Context): String =
            "0.5 ${context.getString(StringIds.kgUnit)}"

        override fun getLbsLabelString(context: Context): String =
            "1.1 ${context.getString(StringIds.lbsUnit)}"
    },
    OneKg(kgValue = 1.0, lbsValue = 2.2, index = 1) {
        // Written as 1, where plain formatting of kgValue would give 1.0.
        override fun getKgLabelString(context: Context): String =
            "1 ${context.getString(StringIds.kgUnit)}"

        override fun getLbsLabelString(context: Context): String =
            "2.2 ${context.getString(StringIds.lbsUnit)}"
    };

    abstract fun getKgLabelString(context: Context): String

    abstract fun getLbsLabelString(context: Context): String
}
