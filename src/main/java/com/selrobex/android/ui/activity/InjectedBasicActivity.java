package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectedBasicActivity extends BaseActivity {
  private boolean injected = false;

  InjectedBasicActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedBasicActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // Several listeners may call inject() on this instance, and only the first one injects. The generatedComponent()
    // result must implement BasicActivityInjector or the cast fails.
    if (!injected) {
      injected = true;
      ((BasicActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .inject((BasicActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
