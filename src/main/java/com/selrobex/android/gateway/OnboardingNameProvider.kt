package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion
import com.selrobex.android.usecase.EmailUseCase

class OnboardingNameProvider(
    private val appContext: Context,
) : EmailUseCase.EmailGateway {

    /**
     * The email goes unchanged to OnboardingMemberNameSuggestion.sendEmail, and its result is
     * returned.
     */
    override suspend fun sendEmail(email: String) =
        OnboardingMemberNameSuggestion.sendEmail(appContext, email)
}
