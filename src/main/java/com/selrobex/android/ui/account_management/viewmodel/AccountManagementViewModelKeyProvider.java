package com.selrobex.android.ui.account_management.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AccountManagementViewModelKeyProvider implements Factory<String> {
    /**
     * The key is the literal from AccountManagementViewModelClassName, passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static String provideViewModelKey() {
        return (String) Preconditions.checkNotNullFromProvides(AccountManagementViewModelClassName.viewModelClassName());
    }
}
