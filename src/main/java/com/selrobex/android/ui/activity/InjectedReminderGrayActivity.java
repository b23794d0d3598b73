package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Extends GrayActionBarBackActivity and injects dependencies once when the context becomes
 * available. It casts the generated component to ReminderGrayInjector and this activity to
 * ReminderGrayActivity.
 */
public abstract class InjectedReminderGrayActivity extends GrayActionBarBackActivity {
  private boolean injected = false;

  InjectedReminderGrayActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedReminderGrayActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag is set before the call, so repeat calls do nothing; the parent's inject() is not
      // called.
      injected = true;
      ((ReminderGrayInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectReminderGray((ReminderGrayActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
