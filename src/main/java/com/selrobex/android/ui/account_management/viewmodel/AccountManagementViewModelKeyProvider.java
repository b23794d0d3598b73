package com.selrobex.android.ui.account_management.viewmodel;

import mn.a_2;

public abstract class AccountManagementViewModelKeyProvider implements a_2 {
    /**
     * The key is the literal from AccountManagementViewModelClassName, passed through
     * Preconditions.d.
     */
    public static String provideViewModelKey() {
        return (String) dagger.internal.Preconditions.d(AccountManagementViewModelClassName.viewModelClassName());
    }
}
