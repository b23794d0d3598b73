package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Extends BaseActivity and injects dependencies once when the context becomes available. It casts
 * the generated component to StartupInjector and this activity to StartupActivity.
 */
public abstract class InjectedStartupActivity extends BaseActivity {
  private boolean injected = false;

  InjectedStartupActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedStartupActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag is set first, so repeat calls do nothing; the parent's inject() is never called.
      injected = true;
      ((StartupInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectStartup((StartupActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
