package com.selrobex.android.features.feature_change_member_name.viewmodel;

import dagger.internal.b_2;

import viewmodelkeys.Injectable;

public abstract class ObtaToViewModelKey implements Injectable {
  /**
   * The key is derived from the literal name, so both must track the real class.
   */
  public static String key() {
    return (String) b_2.d(ObtaToViewModelName.className());
  }
}
