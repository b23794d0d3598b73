/*
 * Sealed two-case marker, Current or Goal, so a when expression over it is exhaustive.
 */
package com.selrobex.android.features.feature_onboarding

internal sealed class OnboardingTarget {
    data object Current : OnboardingTarget()
    data object Goal : OnboardingTarget()
}
