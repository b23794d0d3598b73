package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Extends GrayActionBarBackActivity with a one-time injection triggered when the context becomes
 * available. It casts the generated component to RemindersOptInInjector and this activity to
 * RemindersOptInActivity.
 */
public abstract class InjectedRemindersOptInActivity extends GrayActionBarBackActivity {
  private boolean injected = false;

  InjectedRemindersOptInActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedRemindersOptInActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag is set first, so later calls skip injection even if this one throws.
      injected = true;
      ((RemindersOptInInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectRemindersOptIn((RemindersOptInActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
