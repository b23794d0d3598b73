package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class InjectedNewDialogDoubleLineTitlesActivity extends BaseActivity {
  private boolean injected = false;

  /**
   * The listener passed to V0 runs inject() once a context is available, not at construction.
   * inject() requires a NewDialogDoubleLineTitlesActivity instance.
   */
  InjectedNewDialogDoubleLineTitlesActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    V0(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedNewDialogDoubleLineTitlesActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((NewDialogDoubleLineTitlesInjector) ((cn.c_2) cn.e_2.a(this)).W0())
          .injectNewDialogDoubleLineTitles((NewDialogDoubleLineTitlesActivity) cn.e_2.a(this));
    }
  }
}
