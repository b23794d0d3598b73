/*
 * Gives VoiceToTextBottomSheetDialog Hilt injection. On attach it wraps the fragment's context
 * once, then injects once. It does this by casting the lazily built generated component to
 * VoiceToTextListener and passing the fragment itself. getContext returns the wrapper in place of
 * the raw context. Inflaters are cloned with a wrapped context, and view models come from Hilt's
 * fragment factory. The component manager is created once under a lock, and the injected flag
 * keeps repeated onAttach calls from injecting again.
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

public abstract class InjectableVoiceToTextFragmentBase extends BaseBottomSheetDialog
  implements GeneratedComponentManager<Object> {

  /**
   * Null until the first ensureInjector call after attach, and kept unchanged after that.
   */
  private ContextWrapper contextWrapper;

  /**
   * Volatile so that a thread reading it without the lock sees a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Holds the isFragmentGetContextFixDisabled result and is set only when the wrapper is created;
   * it is false before that.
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
    // Before attach, super.getContext() is null. With the flag false this returns null. With the
    // flag true, any earlier wrapper is returned even without a current context.
    if (super.getContext() == null && !hiltAvailable) {
      return null;
    }
    ensureInjector();
    return contextWrapper;
  }

  /** In this case, we know that the Activity is injected. */
  @Override
  public void onAttach(Activity activity) {
    // super runs first so the wrapper is built from a non-null context.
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
    // Double-checked locking: the first check avoids the lock once the manager exists, and the
    // second stops two threads from each creating one.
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
      // The flag is raised before the call, so injection is never retried after a throw or a
      // re-entrant call.
      injected = true;
      ((VoiceToTextListener) generatedComponent()).onDialogReady(((VoiceToTextBottomSheetDialog) UnsafeCasts.unsafeCast(this)));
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
