package com.selrobex.android.features.feature_community.viewmodel;

import dagger.internal.b_2;

import viewmodelkeys.Injectable;

public abstract class NewsFeedEmbeddedFragmentViewModelKey implements Injectable {
  /**
   * The key is derived from the literal name, so both must track the real class.
   */
  public static String key() {
    return (String) b_2.d(NewsFeedEmbeddedFragmentViewModelName.className());
  }
}
