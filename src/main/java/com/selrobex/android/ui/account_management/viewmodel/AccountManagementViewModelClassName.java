package com.selrobex.android.ui.account_management.viewmodel;

public abstract class AccountManagementViewModelClassName {

    /**
     * Returns the fully qualified class name of the AccountManagementFragmentViewModel.
     */
    public static String viewModelClassName() {
        // A plain literal: moving or renaming the view model class leaves this string unchanged.
        return "com.selrobex.android.ui.account_management.viewmodel.AccountManagementFragmentViewModel";
    }
}
