/*
 * Navigate is the only effect that carries data, the target page, and the other six are
 * singletons, so a when over CalorieTargetEffect can be exhaustive without an else branch.
 */
package com.selrobex.android.features.feature_calorie_target

/**
 * One-shot side effects for the calorie target screen.
 */
sealed interface CalorieTargetEffect {
    data object Back : CalorieTargetEffect

    data class Navigate(val page: CalorieTargetPage) : CalorieTargetEffect

    data object OpenSource : CalorieTargetEffect

    data object BackToView : CalorieTargetEffect

    data object ShowSaveError : CalorieTargetEffect

    data object Saved : CalorieTargetEffect

    data object LoadFailed : CalorieTargetEffect
}
