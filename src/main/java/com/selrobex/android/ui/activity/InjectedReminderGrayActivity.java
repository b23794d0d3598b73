package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class InjectedReminderGrayActivity extends GrayActionBarBackActivity {
  private boolean injected = false;

  InjectedReminderGrayActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    V0(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedReminderGrayActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // Every registered listener reaches inject() by dynamic dispatch, and the flag limits it to
    // one run. The subclass must be a ReminderGrayActivity.
    if (!injected) {
      injected = true;
      ((ReminderGrayInjector) ((cn.c_2) cn.e_2.a(this)).W0())
          .injectReminderGray((ReminderGrayActivity) cn.e_2.a(this));
    }
  }
}
