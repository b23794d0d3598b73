/*
 * Adds Hilt field injection to a dialog fragment. Both onAttach overloads wrap the host context in
 * a Hilt ContextWrapper, then call injectOnce. injectOnce takes the component from a lazily built
 * FragmentComponentManager and passes the fragment to FoodDataThanksConfirmingComponent.
 * getContext, the layout inflater and the default view-model factory are also routed through Hilt.
 */
package com.selrobex.android.ui.food_data_thanks_dialog.confirming.ui;


import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;


import com.selrobex.android.ui.fragments.BaseDialogFragment;



public abstract class FoodDataThanksConfirmingFragmentBase extends BaseDialogFragment implements
    GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;

  /**
   * Stays false until the wrapper is first created, then holds Hilt's flag for the rest of the
   * fragment's life.
   */
  private boolean disableGetContext;

  /**
   * The field is volatile so that the double-checked locking in getComponentManager shows a fully
   * built manager to other threads.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Never reset, so re-attaching the same instance does not inject a second time.
   */
  private boolean injected = false;

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach, the base context is null and the flag is still false, so callers get null
    // instead of a wrapper.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Fails if a wrapper already exists for a different activity, which happens when a retained
    // fragment is re-attached to a new host.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectOnce();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectOnce();
  }

  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected void injectOnce() {
    if (!injected) {
      injected = true;
      ((FoodDataThanksConfirmingComponent) generatedComponent()).injectDialog((FoodDataThanksConfirmingDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by the fragment get an inflater cloned onto a Hilt wrapper, so they see the
    // Hilt context rather than the raw one.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this,super.getDefaultViewModelProviderFactory());
  }

}
