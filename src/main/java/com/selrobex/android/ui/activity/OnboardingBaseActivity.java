/*
 * Extends GrayActionBarBackActivity and injects dependencies once when the context becomes
 * available. Injection goes through NewRegisterSplashInjector, with this activity cast to
 * NewRegisterSplashActivity, so only that subtype can be injected.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class OnboardingBaseActivity extends GrayActionBarBackActivity {
  private boolean injected = false;

  OnboardingBaseActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        OnboardingBaseActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Setting the flag first makes repeat calls no-ops; a different activity type throws
      // ClassCastException.
      injected = true;
      ((NewRegisterSplashInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectNewRegisterSplash((NewRegisterSplashActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
