/*
 * Injects the concrete TalvaNexMessageDetailActivity through its generated component once the
 * context becomes available, using a listener registered in the constructor. The cast chain
 * requires the runtime object to implement GeneratedComponentManager and to be a
 * TalvaNexMessageDetailActivity; otherwise a ClassCastException is thrown.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import com.selrobex.android.ui.activity.BaseActivity;

public abstract class AppInboxMessageDetailBaseActivity extends BaseActivity {
  private boolean injected = false;

  AppInboxMessageDetailBaseActivity() {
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
    // The flag makes any second inject call, whether from the listener or elsewhere, do nothing.
    if (!injected) {
      injected = true;
      ((AppInboxMessageDetailActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectAppInboxMessageDetailActivity(UnsafeCasts.<TalvaNexMessageDetailActivity>unsafeCast(this));
    }
  }
}
