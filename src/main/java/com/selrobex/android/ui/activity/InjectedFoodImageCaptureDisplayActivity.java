package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Extends BaseActivity so that dependencies are injected once when the context becomes available.
 * It casts the generated component to FoodImageCaptureDisplayInjector and this activity to
 * FoodImageCaptureDisplayActivity.
 */
public abstract class InjectedFoodImageCaptureDisplayActivity extends BaseActivity {
  private boolean injected = false;

  InjectedFoodImageCaptureDisplayActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedFoodImageCaptureDisplayActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The override does not call super.inject(), and setting the flag first means repeat or
      // failed calls never inject a second time.
      injected = true;
      ((FoodImageCaptureDisplayInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectFoodImageCaptureDisplay(
              (FoodImageCaptureDisplayActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
