package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class InjectedStartupActivity extends BaseActivity {
  private boolean injected = false;

  InjectedStartupActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    V0(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedStartupActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a second listener callback, even one made during
      // injection, returns without injecting again. Requires a StartupActivity.
      injected = true;
      ((StartupInjector) ((cn.c_2) cn.e_2.a(this)).W0())
          .injectStartup((StartupActivity) cn.e_2.a(this));
    }
  }
}
