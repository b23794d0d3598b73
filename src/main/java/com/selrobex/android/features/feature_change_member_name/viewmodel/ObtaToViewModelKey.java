/*
 * Provides ObtaToViewModelName's class name as a Dagger String factory. checkNotNullFromProvides
 * throws on a null name.
 */
package com.selrobex.android.features.feature_change_member_name.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class ObtaToViewModelKey implements Factory<String> {
  public static String key() {
    return (String) Preconditions.checkNotNullFromProvides(ObtaToViewModelName.className());
  }
}
