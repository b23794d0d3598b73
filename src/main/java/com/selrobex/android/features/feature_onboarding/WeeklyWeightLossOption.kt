/*
 * Lists two weekly weight-loss amounts, each pairing a kilogram value with a pound value and a
 * fixed index, and supplies its own display labels for each unit.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Context
import com.selrobex.android.R.string as OnboardingStrings

enum class WeeklyWeightLossOption(val kgValue: Double, val lbsValue: Double, val index: Int) {
    HalfKg(0.5, 1.1, 0) {
        // The label joins hard-coded number text to the localized unit string with no space. It is
        // not derived from kgValue, so it must be edited alongside it.
        override fun getKgLabelString(context: Context): String = "0.5" + context.getString(OnboardingStrings.kgUnit)
        override fun getLbsLabelString(context: Context): String = "1.1" + context.getString(OnboardingStrings.lbsUnit)
    },
    OneKg(1.0, 2.2, 1) {
        override fun getKgLabelString(context: Context): String = "1" + context.getString(OnboardingStrings.kgUnit)
        override fun getLbsLabelString(context: Context): String = "2.2" + context.getString(OnboardingStrings.lbsUnit)
    };

    /**
     * The label we display to the user for kilograms.
     */
    abstract fun getKgLabelString(context: Context): String

    /**
     * The label we display to the user for pounds
     */
    abstract fun getLbsLabelString(context: Context): String
}
