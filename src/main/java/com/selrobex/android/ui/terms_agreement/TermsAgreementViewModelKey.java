package com.selrobex.android.ui.terms_agreement;

import dagger.internal.Preconditions;
import di.ValueFactory;

public abstract class TermsAgreementViewModelKey implements ValueFactory {
    /**
     * Delegates to TermsAgreementViewModelName so the class name string lives in one place only.
     */
    public static String resolveViewModelClassName() {
        return (String) Preconditions.d(TermsAgreementViewModelName.getViewModelClassName());
    }
}
