/*
 * Forwards a suggestion, which may be null, together with the intent's email as one
 * name-suggestion effect.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion

internal suspend fun OnboardingViewModel.handleSocialEmailSuggestion(
    intent: OnboardingIntent.SocialEmail,
    suggestion: OnboardingMemberNameSuggestion?,
) {
    _effects.emit(OnboardingEffect.NameSuggestion(suggestion, intent.email))
}
