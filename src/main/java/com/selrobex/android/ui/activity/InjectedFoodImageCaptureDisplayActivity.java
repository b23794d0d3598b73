package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class InjectedFoodImageCaptureDisplayActivity extends BaseActivity {
  private boolean injected = false;

  InjectedFoodImageCaptureDisplayActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    V0(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedFoodImageCaptureDisplayActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // Guards against repeat calls from listeners registered by superclass constructors. Both casts
    // must match, FoodImageCaptureDisplayInjector and FoodImageCaptureDisplayActivity, or
    // ClassCastException is thrown.
    if (!injected) {
      injected = true;
      ((FoodImageCaptureDisplayInjector) ((cn.c_2) cn.e_2.a(this)).W0())
          .injectFoodImageCaptureDisplay(
              (FoodImageCaptureDisplayActivity) cn.e_2.a(this));
    }
  }
}
