package com.selrobex.feature_premium_revamp;

import dagger.internal.b_2;

import kn.a_2;

public abstract class PremiumInterceptViewModelProvider implements a_2 {
   public static final String resolveViewModelClassName() {
      // The name comes from PremiumInterceptViewModelName, and the result is cast to String.
      String className = (String)b_2.d(PremiumInterceptViewModelName.getViewModelClassName());
      return className;
   }
}
