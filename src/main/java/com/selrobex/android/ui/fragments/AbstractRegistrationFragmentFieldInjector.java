/*
 * Static setters filling AbstractRegistrationFragment's consent and marketing tracking use case
 * fields for injection, each stored as given with no null check.
 */
package com.selrobex.android.ui.fragments;

import com.selrobex.android.usecase.SaveUserMarketingAttributeTrackingToServerUseCase;

import domain.SaveUserConsent;

public abstract class AbstractRegistrationFragmentFieldInjector {
    /**
     * saveUserConsent lands in the field saveUserConsentToServer.
     */
    public static void setRegistrationDependency(AbstractRegistrationFragment fragment, SaveUserConsent saveUserConsent) {
        fragment.saveUserConsentToServer = saveUserConsent;
    }

    public static void setMarketingUseCase(AbstractRegistrationFragment fragment, SaveUserMarketingAttributeTrackingToServerUseCase marketingTrackingUseCase) {
        fragment.saveUserMarketingAttributeTrackingToServer = marketingTrackingUseCase;
    }
}
