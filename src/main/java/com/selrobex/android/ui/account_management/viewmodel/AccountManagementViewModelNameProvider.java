package com.selrobex.android.ui.account_management.viewmodel;

public abstract class AccountManagementViewModelNameProvider implements dagger.internal.Factory<String> {
  /**
   * Same key as AccountManagementViewModelName.getName(), returned through
   * Preconditions.checkNotNullFromProvides and cast to String.
   */
  public static String getName() {
    return (String) dagger.internal.Preconditions.checkNotNullFromProvides(AccountManagementViewModelName.getName());
  }
}
