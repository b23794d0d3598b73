/*
 * Dagger String factory returning DeleteAccountViewModelName's class name; a null name throws.
 */
package com.selrobex.android.features.feature_delete_account.ui.view_model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DeleteAccountViewModelKey implements Factory<String> {
  public static String key() {
    return Preconditions.checkNotNullFromProvides(DeleteAccountViewModelName.className());
  }
}
