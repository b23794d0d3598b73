package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import com.selrobex.android.ui.activity.BaseActivity;

public abstract class TalvaNexMessageDetailBaseActivity extends BaseActivity {
  private boolean injected = false;

  /**
   * Registered in the constructor so injection runs as soon as a context becomes available for
   * this activity.
   */
  TalvaNexMessageDetailBaseActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set before injecting, so a repeated context callback never injects twice.
      injected = true;
      ((TalvaNexMessageDetailActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectTalvaNexMessageDetailActivity(UnsafeCasts.<TalvaNexMessageDetailActivity>unsafeCast(this));
    }
  }
}
