package com.selrobex.android.ui.learning_centre.ui.fragment;

import an.f_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.l1_2;

import cn.d_2;
import cn.e_2;

import com.selrobex.android.ui.learning_centre.SavedPageBaseFragment;

import wm.a_2;

/**
 * The cast in injectOnce fails unless e_2.a(this) is an
 * ExploreTabOneSpecificCollectionPageFragment.
 */
public abstract class ExploreTabOneSpecificCollectionPageFragmentBase extends SavedPageBaseFragment implements cn.c_2 {
  private ContextWrapper componentContext;
  private boolean componentContextFromParent;

  private volatile f_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Built once and never reset, so a reattach keeps the first wrapper.
   */
  private void ensureContextWrapper() {
    if (componentContext == null) {
      componentContext = f_2.b(super.D2(), this);
      componentContextFromParent = a_2.a(super.D2());
    }
  }

  @Override
  public Context D2() {
    // Once componentContextFromParent is true, the wrapper is returned even after super gives
    // null.
    if (super.D2() == null && !componentContextFromParent) {
      return null;
    }
    ensureContextWrapper();
    return componentContext;
  }

  @Override
  public void H3(Activity activity) {
    super.H3(activity);

    // Read before the wrapper is built, so the first attach passes and an attach to another
    // activity fails.
    ContextWrapper currentContext = componentContext;
    d_2.c(
        currentContext == null || f_2.d(currentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectOnce();
  }

  @Override
  public void I3(Context context) {
    super.I3(context);

    ensureContextWrapper();
    injectOnce();
  }

  @Override
  public LayoutInflater U3(Bundle savedInstanceState) {
    LayoutInflater superLayoutInflater = super.U3(savedInstanceState);
    return superLayoutInflater.cloneInContext(f_2.c(superLayoutInflater, this));
  }

  @Override
  public final Object W0() {
    return getComponentManager().W0();
  }

  @Override
  public l1_2.c_2 o1() {
    return zm.a_2.b(this, super.o1());
  }

  public final f_2 getComponentManager() {
    // Double-checked locking; volatile lets other threads see a fully built manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  protected void injectOnce() {
    if (injected) {
      return;
    }
    // Set before the injector runs, so a throwing injection is never retried.
    injected = true;
    ((ExploreTabOneSpecificCollectionPageInjector) W0()).injectExploreTabOneSpecificCollectionPage(
        (ExploreTabOneSpecificCollectionPageFragment) e_2.a(this));
  }
}
