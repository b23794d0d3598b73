/*
 * Provides the terms-agreement view-model class name, passed through Dagger's non-null check so a
 * null name throws immediately.
 */
package com.selrobex.android.ui.terms_agreement;

import dagger.internal.Factory;

public abstract class TermsAgreementViewModelNameProvider implements Factory<String> {

    public static String viewModelName() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(TermsAgreementViewModelName.getViewModelClassName());
    }
}
