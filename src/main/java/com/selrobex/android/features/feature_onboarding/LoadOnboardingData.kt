/*
 * Hands onboarding loading entirely to initWithContext with the view model's context.
 */
package com.selrobex.android.features.feature_onboarding

internal suspend fun OnboardingViewModel.loadOnboardingData() = initWithContext(context)
