package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class InjectedRemindersOptInActivity extends GrayActionBarBackActivity {
  private boolean injected = false;

  InjectedRemindersOptInActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    V0(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedRemindersOptInActivity.this.inject();
      }
    });
  }

  /**
   * This override does not call super.inject(), so only RemindersOptInInjector runs for this
   * instance. The flag stops repeats from other listeners.
   */
  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((RemindersOptInInjector) ((cn.c_2) cn.e_2.a(this)).W0())
          .injectRemindersOptIn((RemindersOptInActivity) cn.e_2.a(this));
    }
  }
}
