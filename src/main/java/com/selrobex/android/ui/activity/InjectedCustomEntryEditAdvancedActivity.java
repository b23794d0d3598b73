/*
 * Extends BottomNavigationItemActivity with a context-available listener. The listener runs a
 * one-time injection through CustomEntryEditAdvancedInjector, passing this activity cast to
 * CustomEntryEditAdvancedActivity.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectedCustomEntryEditAdvancedActivity
    extends BottomNavigationItemActivity {
  private boolean injected = false;

  /**
   * Only registers the listener; no dependency has been injected when the constructor returns, so
   * fields filled by injection are unset until the context is available.
   */
  InjectedCustomEntryEditAdvancedActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedCustomEntryEditAdvancedActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The generatedComponent() result must implement CustomEntryEditAdvancedInjector and this must be a
    // CustomEntryEditAdvancedActivity; either mismatch throws ClassCastException. The flag
    // prevents repeats.
    if (!injected) {
      // The flag is set before the call, so an injection that throws is not attempted again.
      injected = true;
      ((CustomEntryEditAdvancedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectCustomEntryEditAdvanced(
              (CustomEntryEditAdvancedActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
