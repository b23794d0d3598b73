package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

public abstract class ComponentManagedActivity extends AppCompatActivity
    implements cn.c_2 {
  private volatile an.a_2 componentManager;

  private final Object lock = new Object();

  private boolean injected = false;

  ComponentManagedActivity() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    V0(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        ComponentManagedActivity.this.inject();
      }
    });
  }

  public final an.a_2 getComponentManager() {
    // Double-checked locking: the volatile field makes the published manager visible to other
    // threads, and the lock ensures createComponentManager runs once per instance.
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Runs at most once, under the lock. Overrides must not call getComponentManager, because the
   * field is still null and the call would recurse.
   */
  protected an.a_2 createComponentManager() {
    return new an.a_2(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((BaseActivityInjector) W0())
          .injectBaseActivity((BaseActivity) cn.e_2.a(this));
    }
  }

  @Override
  public final Object W0() {
    return getComponentManager().W0();
  }

  @Override
  public ViewModelProvider.Factory o1() {
    return zm.a_2.a(this, super.o1());
  }
}
