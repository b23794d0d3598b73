package com.selrobex.android.ui.learning_centre.ui.fragment;

import an.f_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import cn.d_2;
import cn.e_2;

import com.selrobex.android.ui.fragments.AbstractFragment;
import com.selrobex.android.ui.NavigationTarget;

/**
 * This class keeps no manager of its own; inject casts e_2.a(this) to cn.c_2 and throws
 * ClassCastException if that fails.
 */
public abstract class OneCourseDisplayPageFragmentBase extends AbstractFragment {
  private ContextWrapper componentContext;
  private boolean componentContextFromParent;

  private boolean injected = false;

  OneCourseDisplayPageFragmentBase(NavigationTarget target) {
    super(target);
  }

  /**
   * Built once and never reset, so a reattach keeps the first wrapper.
   */
  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = f_2.b(super.D2(), this);
      componentContextFromParent = wm.a_2.a(super.D2());
    }
  }

  @Override
  public Context D2() {
    if (super.D2() == null && !componentContextFromParent) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public void H3(Activity activity) {
    super.H3(activity);
    // Read before the wrapper is built, so a second attach to another activity fails with the
    // message.
    ContextWrapper currentContext = componentContext;
    d_2.c(
        currentContext == null || f_2.d(currentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @Override
  public void I3(Context context) {
    super.I3(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater U3(Bundle savedInstanceState) {
    LayoutInflater superLayoutInflater = super.U3(savedInstanceState);
    return superLayoutInflater.cloneInContext(f_2.c(superLayoutInflater, this));
  }

  @Override
  protected void inject() {
    // Both attach callbacks call this method, and the flag limits injection to one run.
    if (injected) {
      return;
    }
    // Set before the injector runs, so a throwing injection is never retried.
    injected = true;
    ((OneCourseDisplayPageFragmentInjector) ((cn.c_2) e_2.a(this)).W0()).injectOneCourseDisplayPage((OneCourseDisplayPageFragment) e_2.a(this));
  }
}
