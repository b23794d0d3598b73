package com.selrobex.android.ui.first_name.viewmodel;

import dagger.internal.Preconditions;

import kn.Injectable;

public abstract class FirstNameViewModelKey implements Injectable {

    /**
     * The key is the view model's fully qualified class name.
     */
    public static String viewModelKey()  {
        return (String) Preconditions.d(FirstNameViewModelClassNames.viewModelClassName());
    }
}
