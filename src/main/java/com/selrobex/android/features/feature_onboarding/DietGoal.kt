/*
 * Models the diet goal choice as a sealed set of three singletons, LOSE, MAINTAIN and OTHER. Each
 * one resolves its label and description from string resources through the Context it is given,
 * and carries a fixed integer code. fromValue turns a stored code back into its goal.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Context

sealed class DietGoal {
    /**
     * Only the label is abstract, so getOrdinal and getDescription can be called only on a
     * concrete object, not through a DietGoal reference.
     */
    abstract fun getLabel(context: Context): String

    data object LOSE : DietGoal() {
        override fun getLabel(context: Context) = context.getString(OnboardingStringRes.dietGoalLose)

        /**
         * The codes 0, 1 and 2 are what fromValue matches on, so changing one changes how stored
         * values are read back.
         */
        fun getOrdinal() = 0

        fun getDescription(context: Context): String = context.getString(OnboardingStringRes.dietGoalLoseDescription)
    }

    data object MAINTAIN : DietGoal() {
        override fun getLabel(context: Context) = context.getString(OnboardingStringRes.dietGoalMaintain)

        fun getOrdinal() = 1

        fun getDescription(context: Context): String = context.getString(OnboardingStringRes.dietGoalMaintainDescription)
    }

    data object OTHER : DietGoal() {
        override fun getLabel(context: Context) = context.getString(OnboardingStringRes.dietGoalOther)

        fun getOrdinal() = 2

        fun getDescription(context: Context): String = context.getString(OnboardingStringRes.dietGoalOtherDescription)
    }

    companion object {
        /**
         * For example, fromValue(1) returns MAINTAIN, while 3 or -1 matches no branch and returns
         * null.
         */
        fun fromValue(value: Int) = when (value) {
            MAINTAIN.getOrdinal() -> MAINTAIN
            OTHER.getOrdinal() -> OTHER
            LOSE.getOrdinal() -> LOSE
            else -> null
        }
    }
}
