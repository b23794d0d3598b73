/*
 * Holds one onboarding page's animation resource, fallback image resource, title and body.
 */
package com.selrobex.android.features.feature_onboarding.screens.OnboardingRdiLoading

data class RdiLoadingPageContent(
    val riveRes: Int,
    val fallbackStaticImageRes: Int,
    val title: String,
    val body: String,
)
