package com.selrobex.android.ui.account_management.viewmodel;

public abstract class AccountManagementViewModelNameProvider implements kn.a_2 {
  /**
   * Same key as AccountManagementViewModelName.getName(), returned through dagger.internal.b_2.d
   * and cast to String.
   */
  public static String getName() {
    return (String) dagger.internal.b_2.d(AccountManagementViewModelName.getName());
  }
}
