package com.selrobex.feature_premium_revamp;

import android.content.Context;

import com.selrobex.android.ui.activity.BaseActivity;

public abstract class PremiumInterceptActivityBase extends BaseActivity {
   private boolean premiumInterceptHandled = false;

   PremiumInterceptActivityBase() {
      this.registerInjectionCallback();
   }

   // Injects the activity's dependencies once a context is available
   private void registerInjectionCallback() {
      this.V0((Context context) -> this.injectPremiumComponent());
   }

   @Override
   protected void injectPremiumComponent() {
      // The flag is set before injecting, so later calls do nothing. If injection throws, the flag
      // stays set and injection is not retried.
      if (!this.premiumInterceptHandled) {
         this.premiumInterceptHandled = true;
         PremiumInterceptInjector injector = (PremiumInterceptInjector)((cn.c_2)cn.e_2.a(this)).W0();
         injector.inject((PremiumInterceptActivity)cn.e_2.a(this));
      }
   }
}
