/*
 * Connects a OneCourseDisplayPageFragment to Hilt by wrapping its context and injecting on first
 * attach. Either onAttach overload creates the cached wrapper and then calls inject. inject asks
 * this instance, as a GeneratedComponentManager, for its component and passes the fragment to
 * OneCourseDisplayPageFragmentInjector. getContext returns the cached wrapper, and layout
 * inflaters are cloned with a fresh wrapper.
 */
package com.selrobex.android.ui.learning_centre.ui.fragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;


import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;


import com.selrobex.android.ui.fragments.AbstractFragment;
import com.selrobex.android.ui.NavigationTarget;

/**
 * This class keeps no manager of its own; inject casts UnsafeCasts.unsafeCast(this) to GeneratedComponentManager and throws
 * ClassCastException if that fails.
 */
public abstract class OneCourseDisplayPageFragmentBase extends AbstractFragment {
  /**
   * Built once from the superclass context and never replaced.
   */
  private ContextWrapper componentContext;
  /**
   * When true, getContext keeps returning the wrapper after super.getContext() becomes null; the
   * value is recorded when the wrapper is built.
   */
  private boolean componentContextFromParent;

  /**
   * Set before injecting, so the inject call from whichever onAttach runs second is skipped, and a
   * failed attempt is not retried.
   */
  private boolean injected = false;

  /**
   * Forwards the navigation target to AbstractFragment; package-private, so subclasses must be in
   * this package.
   */
  OneCourseDisplayPageFragmentBase(NavigationTarget target) {
    super(target);
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      componentContextFromParent = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Example: after detach this returns null unless the recorded flag is true.
    if (super.getContext() == null && !componentContextFromParent) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper currentContext = componentContext;
    // Once a wrapper exists it must belong to the activity now attaching, or this check throws.
    Preconditions.checkState(
        currentContext == null || FragmentComponentManager.findActivity(currentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
    LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through the clone see a wrapper context tied to this fragment.
    return superLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
  }

  @Override
  protected void inject() {
    if (injected) {
      return;
    }
    injected = true;
    ((OneCourseDisplayPageFragmentInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectOneCourseDisplayPage((OneCourseDisplayPageFragment) UnsafeCasts.unsafeCast(this));
  }
}
