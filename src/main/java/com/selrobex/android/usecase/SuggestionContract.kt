package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion

/**
 * Asks the server whether an email already has an account and, when it has none, which member
 * name to suggest for it.
 */
interface SuggestionContract {
    suspend fun execute(
        params: SuggestionParams,
        onError: suspend (EmailResult) -> Unit,
        onSuccess: suspend (OnboardingMemberNameSuggestion) -> Unit
    )

    /** Failures that [execute] can report. */
    sealed class EmailResult

    data class SuggestionError(val exception: Exception) : EmailResult()

    data class SuggestionParams(val name: String)

    interface SuggestionGateway {
        suspend fun suggest(name: String): OnboardingMemberNameSuggestion
    }
}
