package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import componentinjection.ComponentInjectors;
import componentinjection.GeneratedComponentHolder;

import com.selrobex.android.ui.activity.BaseActivity;

public abstract class TalvaNexBaseActivity extends BaseActivity {
  private boolean injected = false;

  /**
   * Registered in the constructor so injection runs as soon as a context becomes available.
   */
  TalvaNexBaseActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    V0(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectIfNeeded();
      }
    });
  }

  @Override
  protected void injectIfNeeded() {
    // Set before injecting, so a repeated context callback never injects twice.
    if (!injected) {
      injected = true;
      ((TalvaNexActivityInjector) ((GeneratedComponentHolder) ComponentInjectors.cast(this)).generatedComponent()).injectTalvaNexActivity((TalvaNexActivity) ComponentInjectors.cast(this));
    }
  }
}
