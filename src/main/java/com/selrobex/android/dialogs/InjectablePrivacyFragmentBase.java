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
 * Base for the privacy dialog: wraps the context and injects once on attach.
 */
public abstract class InjectablePrivacyFragmentBase extends BaseBottomSheetDialog
  implements c_2 {

  private ContextWrapper contextWrapper;

  private volatile f_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private boolean hiltAvailable;

  /**
   * Runs only while contextWrapper is null; the first wrapper is kept afterwards.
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
    // hiltAvailable stays false until ensureInjector runs, so an unattached fragment gets null.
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
    // Either onAttach overload may run; injectIfNeeded stops a second injection.
    super.onAttach(context);
    ensureInjector();
    injectIfNeeded();
  }

  /**
   * Double-checked locking; volatile componentManager means other threads never see a half-built
   * manager.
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
     // The flag is set first, so repeated or re-entrant attach calls cannot inject twice.
     if (!injected) {
      injected = true;
      ((PrivacySettingsListener) W0()).onPrivacySettingsReady(((PrivacySettingsBottomSheetsDialog) e_2.a(this)));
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
