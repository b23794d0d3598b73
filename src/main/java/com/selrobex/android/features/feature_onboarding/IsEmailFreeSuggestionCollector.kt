/*
 * Suspend callback that completes the deferred with the negation of the suggestion's exists flag.
 * For example, exists true yields false. A deferred that is already completed keeps its first
 * value.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion
import kotlinx.coroutines.CompletableDeferred

internal class IsEmailFreeSuggestionCollector(
    private val result: CompletableDeferred<Boolean>
) : suspend (OnboardingMemberNameSuggestion) -> Unit {
    override suspend fun invoke(p1: OnboardingMemberNameSuggestion) {
        result.complete(!p1.exists)
    }
}
