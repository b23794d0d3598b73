/*
 * Adds Hilt injection to a Compose settings fragment built on AbstractComposeFragment.
 * getComponentManager creates one FragmentComponentManager on first use. The first time either
 * onAttach overload runs, that manager's component injects this object as a
 * ComposeSettingFragment. The context that getContext returns and the context behind the layout
 * inflater are both wrapped through FragmentComponentManager for this fragment. View models come
 * from Hilt's fragment factory, wrapped around the inherited default.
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

public abstract class ComposeSettingFragmentBase extends com.selrobex.android.ui.fragments.AbstractComposeFragment implements GeneratedComponentManager<Object> {
  private ContextWrapper hiltContext;
  private boolean parentIsHilt;
  private boolean injected = false;
  /**
   * Created at most once by getComponentManager; volatile so a reader that skips the lock sees a
   * fully built manager.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();
  ComposeSettingFragmentBase(NavigationTarget fragmentInfo) {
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
    // Before attach the base context is null, so unless parentIsHilt was already set true, callers
    // get null rather than a wrapper.
    if(super.getContext() == null && !this.parentIsHilt) {
      return null;
    }
    ensureComponentContext();
    return this.hiltContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A reattach must come from the activity the stored wrapper already points at, since the
    // wrapper is built once and never replaced.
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
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  protected void inject() {
    // The flag flips before the component call, so when both onAttach overloads run, or attach
    // repeats, injection happens only once.
    if (!injected) {
      injected = true;
      ((ComposeSettingFragmentInjector) generatedComponent()).inject((ComposeSettingFragment) UnsafeCasts.unsafeCast(this));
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
