package com.selrobex.android.features.feature_calorie_target;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import componentinjection.ComponentInjectors;
import componentinjection.GeneratedComponentHolder;

import com.selrobex.android.ui.activity.BaseActivity;

public abstract class CalorieTargetBaseActivity extends BaseActivity {
  private boolean injected = false;

  /**
   * Registered in the constructor so injection runs as soon as a context becomes available.
   */
  CalorieTargetBaseActivity() {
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
    if (!injected) {
      // Set before injecting, so a repeated context callback never injects twice.
      injected = true;
      ((CalorieTargetActivityInjector) ((GeneratedComponentHolder) ComponentInjectors.cast(this)).generatedComponent()).injectCalorieTargetActivity((CalorieTargetActivity) ComponentInjectors.cast(this));
    }
  }
}
