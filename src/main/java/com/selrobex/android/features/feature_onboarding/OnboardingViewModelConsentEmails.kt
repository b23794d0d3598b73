/*
 * Sends the email-consent choice through two use cases. Only the second one's result callback
 * changes local storage, writing the consent and a member name.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.usecase.ConsentUseCase
import consent.SaveUserConsent

private suspend fun OnboardingViewModel.considerEmailsConsent(isChecked: Boolean) {
    regionUseCase.execute(
        ConsentUseCase.ConsentParams(isChecked, ConsentType.Emails),
        {}
    ) {}
    emailValidator.execute(
        SaveUserConsent.ConsentRequest(isChecked, ConsentType.Emails),
        {},
        { namedItem ->
            dsManager.getUserConsents(context).apply { setEmailConsent(isChecked.toString()) }.also {
                dsManager.saveUserConsents(context, it)
            }
            dsManager.saveMemberName(context, namedItem.name)
        }
    )
}
