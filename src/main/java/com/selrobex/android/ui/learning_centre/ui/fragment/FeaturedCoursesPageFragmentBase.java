/*
 * Connects a FeaturedCoursesPageFragment to Hilt by wrapping its context, creating one
 * FragmentComponentManager on demand, and injecting on first attach. Either onAttach overload
 * builds the cached context wrapper, then calls injectOnce. injectOnce reads the component from
 * generatedComponent and passes the fragment to FeaturedCoursesPageFragmentInjector. getContext
 * hands out the cached wrapper, inflaters are cloned with a fresh wrapper, and view models come
 * from a Hilt fragment factory.
 */
package com.selrobex.android.ui.learning_centre.ui.fragment;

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


import com.selrobex.android.ui.learning_centre.SavedPageBaseFragment;


/**
 * The cast in injectOnce fails unless UnsafeCasts.unsafeCast(this) is a FeaturedCoursesPageFragment.
 */
public abstract class FeaturedCoursesPageFragmentBase extends SavedPageBaseFragment implements GeneratedComponentManager<Object> {
  /**
   * Made once from the superclass context and kept from then on.
   */
  private ContextWrapper componentContext;
  /**
   * Captures isFragmentGetContextFixDisabled when the wrapper is made; when true, getContext
   * returns the wrapper even with no superclass context.
   */
  private boolean componentContextFromParent;

  /**
   * Volatile so a manager published inside the lock is seen whole by readers outside it.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Set before the injector runs, so repeated or failed injections are not retried.
   */
  private boolean injected = false;

  private void ensureContextWrapper() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      componentContextFromParent = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // A detached fragment yields null here unless the captured flag is true.
    if (super.getContext() == null && !componentContextFromParent) {
      return null;
    }
    ensureContextWrapper();
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper currentContext = componentContext;
    // Applies only once a wrapper exists; the wrapper is never replaced, so a different activity
    // on a later attach throws here.
    Preconditions.checkState(
        currentContext == null || FragmentComponentManager.findActivity(currentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectOnce();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    ensureContextWrapper();
    // Whichever overload gets here second finds injected set and skips injection.
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a wrapper context bound to this fragment.
    return superLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is kept as the delegate for view models Hilt does not handle.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking builds the manager once under contention and avoids the lock
    // afterwards.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    // Protected for substitution in subclasses; invoked at most once per instance.
    return new FragmentComponentManager(this);
  }

  protected void injectOnce() {
    if (injected) {
      return;
    }
    injected = true;
    ((FeaturedCoursesPageFragmentInjector) generatedComponent()).injectFeaturedCoursesPage(
        (FeaturedCoursesPageFragment) UnsafeCasts.unsafeCast(this));
  }
}
