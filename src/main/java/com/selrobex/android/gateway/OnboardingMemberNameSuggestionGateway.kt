package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion
import com.selrobex.android.usecase.SuggestionContract

/**
 * Asks the server whether the email already has an account and which member name it suggests.
 */
class OnboardingMemberNameSuggestionGateway(
    private val appContext: Context
) : SuggestionContract.SuggestionGateway {

    override suspend fun suggest(name: String): OnboardingMemberNameSuggestion =
        OnboardingMemberNameSuggestion.get(appContext, name)
}
