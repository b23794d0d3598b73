/*
 * Returns the embedded news feed view model's fully qualified class name as a fixed literal.
 */
package com.selrobex.android.features.feature_community.viewmodel;

public abstract class NewsFeedEmbeddedFragmentViewModelName {
  public static String className() {
    return "com.selrobex.android.features.feature_community.viewmodel.NewsFeedEmbeddedFragmentViewModel";
  }
}
