package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class InjectedMyGoalsActivity extends BottomNavigationItemActivity {
  private boolean injected = false;

  InjectedMyGoalsActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    V0(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedMyGoalsActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // Listeners from superclass constructors also reach this override, so the flag allows one
    // injection. The cast requires a MyGoalsActivity instance.
    if (!injected) {
      injected = true;
      ((MyGoalsInjector) ((cn.c_2) cn.e_2.a(this)).W0())
          .injectMyGoals((MyGoalsActivity) cn.e_2.a(this));
    }
  }
}
