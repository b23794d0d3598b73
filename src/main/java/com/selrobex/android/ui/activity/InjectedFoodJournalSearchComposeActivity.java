package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Extends BaseActivity with a listener that injects dependencies once, when the context appears.
 * The injection uses FoodJournalSearchComposeInjector and passes this activity cast to
 * FoodJournalSearchComposeActivity.
 */
public abstract class InjectedFoodJournalSearchComposeActivity extends BaseActivity {
  private boolean injected = false;

  InjectedFoodJournalSearchComposeActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedFoodJournalSearchComposeActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag is set before the call, so repeated or failed calls do not inject again; the
      // parent's inject() is not invoked.
      injected = true;
      ((FoodJournalSearchComposeInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectFoodJournalSearchCompose((FoodJournalSearchComposeActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
