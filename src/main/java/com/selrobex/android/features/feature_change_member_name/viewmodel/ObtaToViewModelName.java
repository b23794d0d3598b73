/*
 * Returns a hard-coded fully qualified class name, which must match the view model class exactly.
 */
package com.selrobex.android.features.feature_change_member_name.viewmodel;

public abstract class ObtaToViewModelName {
  public static String className() {
    return "com.selrobex.android.features.feature_change_member_name.viewmodel.ObtaToViewModel";
  }
}
