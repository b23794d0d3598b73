/*
 * Returns the same fully qualified view model class name on every call.
 */
package com.selrobex.feature_premium_revamp;

public abstract class PremiumInterceptViewModelName {
   public static final String getViewModelClassName() {
      return "com.selrobex.feature_premium_revamp.PremiumInterceptComposeViewModel";
   }
}
