/*
 * Exposes the terms-agreement view model class name as a Dagger factory key, null-checked as a
 * provides result.
 */
package com.selrobex.android.ui.terms_agreement;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class TermsAgreementViewModelKey implements Factory<String> {
    public static String key() {
        return Preconditions.checkNotNullFromProvides(TermsAgreementViewModelName.getViewModelClassName());
    }
}
