package com.selrobex.android.ui.data_consent.viewmodel;

import dagger.internal.Preconditions;

import kn.Injectable;

public abstract class DataConsentViewModelKey implements Injectable {

    /**
     * The key is the view model's fully qualified class name.
     */
    public static String viewModelKey()  {
        return (String) Preconditions.d(DataConsentViewModelClassNames.viewModelClassName());
    }
}
