/*
 * Extends BottomNavigationItemActivity with a context-available listener that injects dependencies
 * once. The generated component is cast to BottomNavigationItemNoSlideInAnimInjector and this
 * activity to BottomNavigationItemNoSlideInAnimActivity.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectedBottomNavigationItemNoSlideInAnimActivity
    extends BottomNavigationItemActivity {
  private boolean injected = false;

  InjectedBottomNavigationItemNoSlideInAnimActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedBottomNavigationItemNoSlideInAnimActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The parent's inject() is not called, so only this injector runs; a component or activity of
    // the wrong type throws ClassCastException.
    if (!injected) {
      injected = true;
      ((BottomNavigationItemNoSlideInAnimInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectNoSlideInAnimActivity((BottomNavigationItemNoSlideInAnimActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
