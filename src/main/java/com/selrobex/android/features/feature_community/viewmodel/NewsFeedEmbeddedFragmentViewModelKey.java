/*
 * Dagger String factory returning NewsFeedEmbeddedFragmentViewModelName's class name, with a
 * throwing null check.
 */
package com.selrobex.android.features.feature_community.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class NewsFeedEmbeddedFragmentViewModelKey implements Factory<String> {
  public static String key() {
    return (String) Preconditions.checkNotNullFromProvides(NewsFeedEmbeddedFragmentViewModelName.className());
  }
}
