/*
 * Runs dependency injection for this activity once it has a context. The constructor registers a
 * listener that calls inject, and the injected flag makes later calls do nothing. Inject gets the
 * component from ComponentInjectors and has the UserAccount component inject into it.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import components.ComponentInjectors;
import components.GeneratedComponentHolder;

public abstract class FoodJournalAddInjectActivity extends BaseActivity {
  private boolean injected = false;
  FoodJournalAddInjectActivity() {
    registerInjector();
  }

  private void registerInjector() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        FoodJournalAddInjectActivity.this.inject();
      }
    });
  }
@Override
 protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a second context event or a repeat call skips
      // injection.
      injected = true;
    ((UserAccount) ((GeneratedComponentHolder) ComponentInjectors.componentFor(this)).getComponent()).inject((FoodJournalAddActivity) ComponentInjectors.componentFor(this));
    }
  }
}
