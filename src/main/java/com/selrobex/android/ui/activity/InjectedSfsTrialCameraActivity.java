package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Extends FoodImageCaptureActivity with a one-time injection triggered when the context becomes
 * available. It casts the generated component to SfsTrialCameraInjector and this activity to
 * SfsTrialCameraActivity.
 */
public abstract class InjectedSfsTrialCameraActivity extends FoodImageCaptureActivity {
  private boolean injected = false;

  InjectedSfsTrialCameraActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedSfsTrialCameraActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // This replaces the parent's inject() without calling it; setting the flag first blocks
      // repeats.
      injected = true;
      ((SfsTrialCameraInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectSfsTrialCamera((SfsTrialCameraActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
