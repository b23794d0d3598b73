package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class InjectedBasicActivity extends BaseActivity {
  private boolean injected = false;

  InjectedBasicActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    V0(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedBasicActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // Several listeners may call inject() on this instance, and only the first one injects. The W0
    // result must implement BasicActivityInjector or the cast fails.
    if (!injected) {
      injected = true;
      ((BasicActivityInjector) ((cn.c_2) cn.e_2.a(this)).W0())
          .injectBasicActivity((BasicActivity) cn.e_2.a(this));
    }
  }
}
