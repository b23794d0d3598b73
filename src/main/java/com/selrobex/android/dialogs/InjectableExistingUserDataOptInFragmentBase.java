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

import an.f_2;

import cn.c_2;
import cn.d_2;
import cn.e_2;

/**
 * Base for the opt-in dialog: wraps the context and injects once on attach.
 */
public abstract class InjectableExistingUserDataOptInFragmentBase extends BaseBottomSheetDialog
  implements c_2 {

  private ContextWrapper contextWrapper;

  private volatile f_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private boolean hiltAvailable;

  /**
   * Runs only while contextWrapper is null; later calls keep the first wrapper.
   */
  private void ensureInjector() {
    if (contextWrapper == null) {
      contextWrapper = f_2.b(super.getContext(), this);
      hiltAvailable = wm.a_2.a(super.getContext());
    }
  }

  @Nullable
  @Override
  public Context getContext() {
    // Before the first ensureInjector call hiltAvailable is still false, so an unattached fragment
    // gets null here.
    if (super.getContext() == null && !hiltAvailable) {
      return null;
    }
    ensureInjector();
    return contextWrapper;
  }

  /** In this case, we know that the Activity is injected. */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // onAttach(Activity) can be called multiple times. If contextWrapper != null we've done
    // this before.
    d_2.c(
        contextWrapper == null
            || f_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");

    ensureInjector();
    injectIfNeeded();
  }

  /** In this case, the {@code context} might not be injected. */
  @Override
  @CallSuper
  public void onAttach(Context context) {
    // Both onAttach overloads can run for one attach; injectIfNeeded keeps injection to one.
    super.onAttach(context);
    ensureInjector();
    injectIfNeeded();
  }

  /**
   * Double-checked locking; the volatile field makes sure other threads see a fully built manager.
   */
  public final f_2 getComponentManager() {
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
  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  // Injects this fragment once through the generated component.
  protected void injectIfNeeded() {
     // The flag is set before the call, so a repeated or re-entrant attach does not inject twice.
     if (!injected) {
      injected = true;
      ((ExistingUserDataOptInListener) W0()).onDataOptInRequested(((ExistingUserDataOptInBottomSheetDialogFragment) e_2.a(this)));
       }
  }

  @NonNull
  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(f_2.c(inflater, this));
  }

  /** This is the component management and accessor logic for Hilt. */
  @Override
  public final Object W0() {
    return getComponentManager().W0();
  }

  @Override
  @NonNull
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return zm.a_2.b(
        this, super.getDefaultViewModelProviderFactory());
  }

}
