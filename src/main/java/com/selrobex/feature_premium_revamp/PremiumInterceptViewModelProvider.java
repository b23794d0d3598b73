/*
 * Exposes the view model class name through a Dagger String factory type; the null check cannot
 * fail because its source returns a literal.
 */
package com.selrobex.feature_premium_revamp;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class PremiumInterceptViewModelProvider implements Factory<String> {
   public static final String resolveViewModelClassName() {
      String className = (String)Preconditions.checkNotNullFromProvides(PremiumInterceptViewModelName.getViewModelClassName());
      return className;
   }
}
