/*
 * Injects TalvaNexActivity's fields through the generated Hilt component once the activity's
 * context becomes available, using a listener registered in the constructor.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import com.selrobex.android.ui.activity.BaseActivity;

public abstract class AppInboxBaseActivity extends BaseActivity {
  /**
   * The flag is set before the injector call, so any later call to inject returns at once and the
   * fields are injected only once.
   */
  private boolean injected = false;

  AppInboxBaseActivity() {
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
      injected = true;
      ((AppInboxActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectAppInboxActivity(UnsafeCasts.<TalvaNexActivity>unsafeCast(this));
    }
  }
}
