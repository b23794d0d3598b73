/*
 * Returns a fixed, fully qualified class name string that the key factory wraps.
 */
package com.selrobex.android.ui.terms_agreement;

public abstract class TermsAgreementViewModelName {
    public static String getViewModelClassName() {
        return "com.selrobex.android.ui.terms_agreement.TermsAgreementFragmentViewModel";
    }
}
