package com.selrobex.android.features.feature_delete_account.ui.view_model;

import dagger.internal.b_2;

import viewmodelkeys.Injectable;

public abstract class DeleteAccountViewModelKey implements Injectable {
  /**
   * The key is derived from the literal name, so both must track the real class.
   */
  public static String key() {
    return (String) b_2.d(DeleteAccountViewModelName.className());
  }
}
