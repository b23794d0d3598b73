/*
 * Suspend callback that completes the given deferred with false on any email result. If the
 * deferred is already completed, only the first value counts.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.usecase.SuggestionContract
import kotlinx.coroutines.CompletableDeferred

internal class IsEmailFreeResultCollector(
    private val result: CompletableDeferred<Boolean>
) : suspend (SuggestionContract.EmailResult) -> Unit {
    override suspend fun invoke(p1: SuggestionContract.EmailResult) {
        result.complete(false)
    }
}
