/*
 * Injection contract that PremiumInterceptActivityBase calls once, passing the activity itself.
 */
package com.selrobex.feature_premium_revamp;

public interface PremiumInterceptInjector {
   void inject(PremiumInterceptActivity activity);
}
