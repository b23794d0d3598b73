/*
 * Gives the streak settings fragment, built on AbstractComposeFragment2, Hilt injection through a
 * FragmentComponentManager that is created on first use under componentLock. On attach, a context
 * wrapper tied to this fragment is built once. The instance is then injected as a
 * ComposeStreakSettingsFragment through ComposeStreakSettingsInjector, at most one time.
 * getContext and onGetLayoutInflater both hand out wrapped contexts, and
 * getDefaultViewModelProviderFactory layers Hilt's fragment factory over the inherited one.
 */
package com.selrobex.android.features.feature_settings.ui.compose;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.selrobex.android.ui.NavigationTarget;

public abstract class ComposeStreakSettingsFragmentBase extends com.selrobex.android.ui.fragments.AbstractComposeFragment2 implements GeneratedComponentManager<Object> {
  /**
   * Stays null until attach or getContext builds it, then is reused for the fragment's lifetime.
   */
  private ContextWrapper hiltContext;
  private boolean parentIsHilt;
  private boolean injected = false;
  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();
  ComposeStreakSettingsFragmentBase(NavigationTarget fragmentInfo) {
    super(fragmentInfo);
  }

  private void ensureComponentContext() {
    if(this.hiltContext == null) {
      this.hiltContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      this.parentIsHilt = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    if(super.getContext() == null && !this.parentIsHilt) {
      return null;
    }
    ensureComponentContext();
    return this.hiltContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails with the given message when this fragment is attached to a different activity than the
    // one its existing wrapper found.
    Preconditions.checkState(this.hiltContext == null || FragmentComponentManager.findActivity(hiltContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning with a fragment-bound wrapper means views inflated through this inflater receive
    // that wrapper as their context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  protected void inject() {
    // Checked and set before calling the component, so repeat attaches skip it; the cast fails
    // with ClassCastException if the runtime type is not ComposeStreakSettingsFragment.
    if (!injected) {
      injected = true;
      ((ComposeStreakSettingsInjector) generatedComponent()).inject((ComposeStreakSettingsFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }
}
