/*
 * Gives PrivacySettingsBottomSheetsDialog Hilt injection. On attach it wraps the fragment's
 * context once, then injects once. It does this by casting the lazily built generated component to
 * PrivacySettingsListener and passing the fragment itself. getContext returns the wrapper instead
 * of the raw context. Inflaters are cloned with a wrapped context, and view models come from
 * Hilt's fragment factory. The manager is created once under a lock, and the injected flag stops
 * injection from repeating when onAttach runs again.
 */
package com.selrobex.android.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectablePrivacyFragmentBase extends BaseBottomSheetDialog
  implements GeneratedComponentManager<Object> {

  /**
   * Null until the first ensureInjector call after attach, and never replaced after that.
   */
  private ContextWrapper contextWrapper;

  /**
   * Volatile so that a reader skipping the lock in getComponentManager sees a fully constructed
   * manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Holds the isFragmentGetContextFixDisabled result and is set only together with the wrapper; it
   * stays false before that.
   */
  private boolean hiltAvailable;

  private void ensureInjector() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hiltAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Nullable
  @Override
  public Context getContext() {
    // Before attach, super.getContext() is null. A false flag makes this return null instead of
    // wrapping null. A true flag keeps returning any earlier wrapper.
    if (super.getContext() == null && !hiltAvailable) {
      return null;
    }
    ensureInjector();
    return contextWrapper;
  }

  /** In this case, we know that the Activity is injected. */
  @Override
  public void onAttach(Activity activity) {
    // super must run first so that super.getContext() is available when the wrapper is built.
    super.onAttach(activity);

    // onAttach(Activity) can be called multiple times. If contextWrapper != null we've done
    // this before.
    Preconditions.checkState(
        contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");

    ensureInjector();
    injectIfNeeded();
  }

  /** In this case, the {@code context} might not be injected. */
  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureInjector();
    injectIfNeeded();
  }

  public final FragmentComponentManager getComponentManager() {
    // The outer check skips the lock once the manager exists, and the inner check stops two
    // threads from both creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. Override this to return a custom manager.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  // Injects this fragment once through the generated component.
  protected void injectIfNeeded() {
     if (!injected) {
      // The flag is set before injecting, so a failed or re-entrant injection is never retried.
      injected = true;
      ((PrivacySettingsListener) generatedComponent()).onPrivacySettingsReady(((PrivacySettingsBottomSheetsDialog) UnsafeCasts.unsafeCast(this)));
       }
  }

  @NonNull
  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through the clone receive a wrapped context tied to this fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /** This is the component management and accessor logic for Hilt. */
  @Override
  public final Object generatedComponent() {
    // Calling this creates the component manager on first use.
    return getComponentManager().generatedComponent();
  }

  @Override
  @NonNull
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's fragment factory is layered over the inherited default factory.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

}
