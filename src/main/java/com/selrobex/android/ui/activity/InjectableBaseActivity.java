/*
 * Activity base that lazily builds a Hilt ActivityComponentManager under double-checked locking
 * and injects itself once its context becomes available. It casts the generated component to
 * BaseActivityInjector and this activity to BaseActivity. It also routes ViewModel creation
 * through Hilt's activity factory.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableBaseActivity extends AppCompatActivity
    implements GeneratedComponentManager<Object> {
  /**
   * Volatile, so the unlocked first read in getComponentManager sees a fully built manager created
   * on another thread.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object lock = new Object();

  /**
   * Set before injection starts, so any later inject() call on this instance does nothing.
   */
  private boolean injected = false;

  /**
   * Registers the listener here so that injection runs when the activity's context becomes
   * available, not during construction.
   */
  InjectableBaseActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectableBaseActivity.this.inject();
      }
    });
  }

  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // Because the flag is set before the call, an injection that throws is not retried by later
      // calls.
      injected = true;
      ((BaseActivityInjector) generatedComponent())
          .inject(UnsafeCasts.<BaseActivity>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass factory to Hilt as the delegate.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
