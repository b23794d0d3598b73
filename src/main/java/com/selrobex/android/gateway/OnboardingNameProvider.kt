package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion
import com.selrobex.android.usecase.EmailUseCase

class OnboardingNameProvider(
    private val appContext: Context,
) : EmailUseCase.EmailGateway {

    /**
     * The email goes unchanged to OnboardingMemberNameSuggestion.get, which sends it to the server.
     */
    override suspend fun sendEmail(email: String) {
        OnboardingMemberNameSuggestion.get(appContext, email)
    }
}
