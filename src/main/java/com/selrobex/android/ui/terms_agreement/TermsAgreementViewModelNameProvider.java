package com.selrobex.android.ui.terms_agreement;

import di.InjectableBase;

public abstract class TermsAgreementViewModelNameProvider implements InjectableBase {

    public static String viewModelName() {
        // Null from the name source throws NullPointerException at this point.
        return dagger.internal.Preconditions.checkNotNullFromProvides(TermsAgreementViewModelName.viewModelName());
    }
}
