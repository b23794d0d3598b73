/*
 * Base activity that triggers Hilt injection for BottomNavigationActivity once the activity's
 * context becomes available. The constructor registers a context-available listener. Inject is
 * guarded by the injected flag; it fetches the generated component and calls injectActivity with
 * this activity.
 */
package com.selrobex.android.ui.bottom_nav.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.selrobex.android.ui.activity.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BottomNavigationActivityInjectable extends BaseActivity {
  private boolean injected = false;
  BottomNavigationActivityInjectable() {
    registerInjector();
  }

  private void registerInjector() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        BottomNavigationActivityInjectable.this.inject();
      }
    });
  }
@Override
 protected void inject() {
    if (!injected) {
      // The flag is set first, so repeated context events or calls never inject twice.
      injected = true;
    ((BottomNavInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectActivity(UnsafeCasts.<BottomNavigationActivity>unsafeCast(this));
    }
  }
}
