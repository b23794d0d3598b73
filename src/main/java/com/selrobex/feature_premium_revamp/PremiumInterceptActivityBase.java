/*
 * Base activity that, once a context is available, gets a generated component from itself and has
 * it inject dependencies into the activity as a PremiumInterceptActivity.
 */
package com.selrobex.feature_premium_revamp;

import android.content.Context;

import com.selrobex.android.ui.activity.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class PremiumInterceptActivityBase extends BaseActivity {
   /**
    * Guards inject so that the injector runs at most once per activity instance, even if inject is
    * called again.
    */
   private boolean premiumInterceptHandled = false;

   PremiumInterceptActivityBase() {
      this.registerInjectionCallback();
   }

   // Injects the activity's dependencies once a context is available
   private void registerInjectionCallback() {
      this.addOnContextAvailableListener((Context context) -> this.inject());
   }

   protected void inject() {
      if (!this.premiumInterceptHandled) {
         this.premiumInterceptHandled = true;
         PremiumInterceptInjector injector = (PremiumInterceptInjector)((GeneratedComponentManager<?>)UnsafeCasts.unsafeCast(this)).generatedComponent();
         injector.inject(UnsafeCasts.<PremiumInterceptActivity>unsafeCast(this));
      }
   }
}
