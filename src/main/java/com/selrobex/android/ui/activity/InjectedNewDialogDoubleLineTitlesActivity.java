package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Extends BaseActivity with one-time injection, run from a context-available listener. The
 * generated component is cast to NewDialogDoubleLineTitlesInjector and this activity to
 * NewDialogDoubleLineTitlesActivity.
 */
public abstract class InjectedNewDialogDoubleLineTitlesActivity extends BaseActivity {
  private boolean injected = false;

  /**
   * The listener passed to addOnContextAvailableListener runs inject() once a context is available, not at construction.
   * inject() requires a NewDialogDoubleLineTitlesActivity instance.
   */
  InjectedNewDialogDoubleLineTitlesActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        // Dispatches through the overridable inject(), so a subclass override would run instead of
        // this class's version.
        InjectedNewDialogDoubleLineTitlesActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Flag set before the injector call: repeat calls return at once, and a throwing injection
      // is not retried; super.inject() is not called.
      injected = true;
      ((NewDialogDoubleLineTitlesInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectNewDialogDoubleLineTitles((NewDialogDoubleLineTitlesActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
