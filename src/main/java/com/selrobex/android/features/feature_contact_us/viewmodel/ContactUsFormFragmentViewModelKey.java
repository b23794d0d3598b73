package com.selrobex.android.features.feature_contact_us.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ContactUsFormFragmentViewModelKey implements Factory<String> {
  /**
   * The key is derived from the literal name, so both must track the real class.
   */
  public static String key() {
    return Preconditions.checkNotNullFromProvides(ContactUsFormFragmentViewModelName.className());
  }
}
