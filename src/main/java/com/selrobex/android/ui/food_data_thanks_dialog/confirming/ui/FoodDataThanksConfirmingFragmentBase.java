package com.selrobex.android.ui.food_data_thanks_dialog.confirming.ui;

import an.ComponentContextWrapperFactory;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cn.ComponentInjectors;
import cn.GeneratedComponentHolder;
import cn.Preconditions;

import com.selrobex.android.ui.fragments.BaseDialogFragment;

import wm.ComponentContextChecker;

import zm.ViewModelFactories;

public abstract class FoodDataThanksConfirmingFragmentBase extends BaseDialogFragment implements
    GeneratedComponentHolder {
  private ContextWrapper contextWrapper;

  private boolean disableGetContext;

  private volatile ComponentContextWrapperFactory componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Built once, from the context at the first call; later calls keep that wrapper.
   */
  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = ComponentContextWrapperFactory.create(super.getContext(), this);
      disableGetContext = ComponentContextChecker.isContextSafe(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null only while the base context is null and disableGetContext is false.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Attaching again with a different activity fails the check below, because the wrapper already
    // holds the first activity.
    ContextWrapper wrapper = contextWrapper;
    Preconditions.c(wrapper == null || ComponentContextWrapperFactory.unwrapActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    // This must follow super.onAttach so that super.getContext() is set when the wrapper is built.
    ensureContextWrapper();
    injectOnce();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectOnce();
  }

  public final ComponentContextWrapperFactory getComponentManager() {
    // Double-checked locking; volatile ensures other threads never see a partly built manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ComponentContextWrapperFactory createComponentManager() {
    return new ComponentContextWrapperFactory(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected void injectOnce() {
    // Both onAttach overloads call this, so only the first attach injects. Setting the flag first
    // means a failed injection is not retried.
    if (!injected) {
      injected = true;
      ((FoodDataThanksConfirmingComponent) generatedComponent()).injectDialog((FoodDataThanksConfirmingDialog) ComponentInjectors.unwrap(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this fragment get the component-aware context instead of the plain
    // activity context.
    return inflater.cloneInContext(ComponentContextWrapperFactory.wrapInflater(inflater, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the inherited factory rather than replacing it.
    return ViewModelFactories.wrapFactory(this,super.getDefaultViewModelProviderFactory());
  }

}
