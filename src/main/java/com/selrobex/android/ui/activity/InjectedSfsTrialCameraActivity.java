package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class InjectedSfsTrialCameraActivity extends FoodImageCaptureActivity {
  private boolean injected = false;

  InjectedSfsTrialCameraActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    V0(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedSfsTrialCameraActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // Although this class extends FoodImageCaptureActivity, injection uses only
    // SfsTrialCameraInjector. super.inject() is not called, and the instance must be an
    // SfsTrialCameraActivity.
    if (!injected) {
      injected = true;
      ((SfsTrialCameraInjector) ((cn.c_2) cn.e_2.a(this)).W0())
          .injectSfsTrialCamera((SfsTrialCameraActivity) cn.e_2.a(this));
    }
  }
}
