package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Extends BottomNavigationItemActivity and injects dependencies once when the context becomes
 * available. The generated component is cast to MyGoalsInjector and this activity to
 * MyGoalsActivity.
 */
public abstract class InjectedMyGoalsActivity extends BottomNavigationItemActivity {
  private boolean injected = false;

  InjectedMyGoalsActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedMyGoalsActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag is set first, so repeat calls do nothing, and mismatched types throw
      // ClassCastException.
      injected = true;
      ((MyGoalsInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectMyGoals((MyGoalsActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
