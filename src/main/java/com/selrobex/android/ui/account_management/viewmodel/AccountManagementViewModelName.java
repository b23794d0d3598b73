/*
 * Returns the same fixed class-name literal on every call, with no lookup or state.
 */
package com.selrobex.android.ui.account_management.viewmodel;

/**
 * Fully-qualified binding key of {@code AccountManagementFragmentViewModel}.
 */
public abstract class AccountManagementViewModelName {
  public static String getName() {
    return "com.selrobex.android.ui.account_management.viewmodel.AccountManagementFragmentViewModel";
  }
}
