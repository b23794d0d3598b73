package com.selrobex.android.features.feature_contact_us.viewmodel;

public abstract class ContactUsFormFragmentViewModelName {
  /**
   * A plain string literal, so renaming or moving the view model class does not update it.
   */
  public static String className() {
    return "com.selrobex.android.features.feature_contact_us.viewmodel.ContactUsFormFragmentViewModel";
  }
}
