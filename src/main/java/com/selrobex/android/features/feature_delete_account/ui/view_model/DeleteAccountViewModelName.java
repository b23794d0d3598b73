/*
 * Returns the delete-account view model's fully qualified class name as a fixed literal.
 */
package com.selrobex.android.features.feature_delete_account.ui.view_model;

public abstract class DeleteAccountViewModelName {
  public static String className() {
    return "com.selrobex.android.features.feature_delete_account.ui.view_model.DeleteAccountViewModel";
  }
}
