package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class InjectedBottomNavigationItemNoSlideInAnimActivity
    extends BottomNavigationItemActivity {
  private boolean injected = false;

  InjectedBottomNavigationItemNoSlideInAnimActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    V0(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedBottomNavigationItemNoSlideInAnimActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // This class extends BottomNavigationItemActivity but injects as
    // BottomNavigationItemNoSlideInAnimActivity, so only that type may subclass it. The flag keeps
    // injection to a single run per instance.
    if (!injected) {
      injected = true;
      ((BottomNavigationItemNoSlideInAnimInjector) ((cn.c_2) cn.e_2.a(this)).W0())
          .injectNoSlideInAnimActivity((BottomNavigationItemNoSlideInAnimActivity) cn.e_2.a(this));
    }
  }
}
