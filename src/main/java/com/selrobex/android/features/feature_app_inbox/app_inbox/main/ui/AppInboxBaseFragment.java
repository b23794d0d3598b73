/*
 * Serves as the Hilt base for AppInboxFragment. On attach it wraps the host context in a component
 * context, then injects the fragment's fields once through the generated component, which a lazily
 * built FragmentComponentManager supplies. getContext and onGetLayoutInflater hand out the wrapped
 * context, so this fragment's code and views resolve through the fragment component. The default
 * ViewModel factory is routed through Hilt's fragment factory.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui;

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

import com.selrobex.android.ui.NavigationTarget;
import com.selrobex.android.ui.fragments.AbstractViewBindingFragment;

import inboxbinding.FragmentTalvaNexBinding;

public abstract class AppInboxBaseFragment extends AbstractViewBindingFragment<FragmentTalvaNexBinding>
    implements GeneratedComponentManager<Object> {
  /**
   * volatile makes a manager written inside the lock visible to threads that read the field in the
   * unlocked first check.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  /**
   * The wrapper is built on the first attach and kept afterwards, and onAttach(Activity) compares
   * its activity with the one being attached.
   */
  private ContextWrapper componentContext2;
  private boolean injected2 = false;
  /**
   * Records whether Hilt's getContext fix is disabled for this context. When it is disabled,
   * getContext keeps returning the wrapper even while super.getContext() is null.
   */
  private boolean contextInjected;

  AppInboxBaseFragment(NavigationTarget navTarget) {
    super(navTarget);
  }

  private void ensureComponentContext() {
    if (componentContext2 == null) {
      componentContext2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // With the fix enabled, a detached fragment reports a null context, just like a plain
    // Fragment.
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    ensureComponentContext();
    return componentContext2;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext2;
    // A repeated attach must reach the same activity, so attaching the kept wrapper to a new
    // activity fails this check with the message shown.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater inflater = super.onGetLayoutInflater(bundle);
    // Views inflated with this inflater get the component wrapper as their context instead of the
    // host's.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  protected void inject() {
    // The flag means only the first onAttach overload to run does the injection, and later calls
    // do nothing.
    if (!injected2) {
      injected2 = true;
      ((AppInboxFragmentInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectAppInboxFragment(UnsafeCasts.<AppInboxFragment>unsafeCast(this));
    }
  }

  /**
   * Double-checked locking: the unlocked test skips the lock once the manager exists, and the test
   * inside the lock keeps two threads from each building one.
   */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory through Hilt's DefaultViewModelFactories, and viewModels() in
    // AppInboxFragment uses the result.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
