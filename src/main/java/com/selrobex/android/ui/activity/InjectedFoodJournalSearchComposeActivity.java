package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class InjectedFoodJournalSearchComposeActivity extends BaseActivity {
  private boolean injected = false;

  InjectedFoodJournalSearchComposeActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    V0(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectedFoodJournalSearchComposeActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // Each constructor up the hierarchy registers a listener that calls this override, and the
    // flag stops repeat injection. The instance must be a FoodJournalSearchComposeActivity for the
    // cast.
    if (!injected) {
      injected = true;
      ((FoodJournalSearchComposeInjector) ((cn.c_2) cn.e_2.a(this)).W0())
          .injectFoodJournalSearchCompose((FoodJournalSearchComposeActivity) cn.e_2.a(this));
    }
  }
}
