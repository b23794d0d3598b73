package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class OnboardingBaseActivity extends GrayActionBarBackActivity {
  private boolean injected = false;

  OnboardingBaseActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    V0(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        OnboardingBaseActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // Despite this class's name, injection goes through NewRegisterSplashInjector, so every
    // subclass instance must be a NewRegisterSplashActivity or the cast fails.
    if (!injected) {
      injected = true;
      ((NewRegisterSplashInjector) ((cn.c_2) cn.e_2.a(this)).W0())
          .injectNewRegisterSplash((NewRegisterSplashActivity) cn.e_2.a(this));
    }
  }
}
