/*
 * Provides the first-name view-model class name as a key, passed through Dagger's not-null check
 * for provided values.
 */
package com.selrobex.android.ui.first_name.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class FirstNameViewModelKey implements Factory<String> {

    public static String viewModelKey()  {
        return (String) Preconditions.checkNotNullFromProvides(FirstNameViewModelClassNames.viewModelClassName());
    }
}
