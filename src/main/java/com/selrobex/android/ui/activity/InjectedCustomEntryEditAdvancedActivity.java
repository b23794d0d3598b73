package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class InjectedCustomEntryEditAdvancedActivity
    extends BottomNavigationItemActivity {
  private boolean injected = false;

  InjectedCustomEntryEditAdvancedActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    V0(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedCustomEntryEditAdvancedActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The W0 result must implement CustomEntryEditAdvancedInjector and this must be a
    // CustomEntryEditAdvancedActivity; either mismatch throws ClassCastException. The flag
    // prevents repeats.
    if (!injected) {
      injected = true;
      ((CustomEntryEditAdvancedInjector) ((cn.c_2) cn.e_2.a(this)).W0())
          .injectCustomEntryEditAdvanced(
              (CustomEntryEditAdvancedActivity) cn.e_2.a(this));
    }
  }
}
