/*
 * Being sealed, a when over these cases needs no else branch; only Navigate carries data, its
 * target page, while the rest are singleton objects.
 */
package com.selrobex.android.features.feature_goal_checkin

/**
 * One-shot side effects emitted by the check-in flow.
 */
sealed interface CheckInEffect {
    data class Navigate(val page: CheckInPage) : CheckInEffect

    data object FinishToSmartFoodScan : CheckInEffect

    data object FinishToPremiumUpsell : CheckInEffect

    data object ShowSaveError : CheckInEffect

    data object LoadFailed : CheckInEffect

    data object Finish : CheckInEffect
}
