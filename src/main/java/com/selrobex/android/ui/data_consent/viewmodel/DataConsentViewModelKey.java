/*
 * Provides the data-consent view-model class name as a key, passed through Dagger's not-null check
 * for provided values.
 */
package com.selrobex.android.ui.data_consent.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class DataConsentViewModelKey implements Factory<String> {

    public static String viewModelKey()  {
        return (String) Preconditions.checkNotNullFromProvides(DataConsentViewModelClassNames.viewModelClassName());
    }
}
