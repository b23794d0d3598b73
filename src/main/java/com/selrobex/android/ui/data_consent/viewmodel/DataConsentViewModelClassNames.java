/*
 * Supplies the fully qualified DataConsentViewModel name that DataConsentViewModelKey returns.
 */
package com.selrobex.android.ui.data_consent.viewmodel;

public abstract class DataConsentViewModelClassNames {
    public static String viewModelClassName() {
        return "com.selrobex.android.ui.data_consent.viewmodel.DataConsentViewModel";
    }
}
