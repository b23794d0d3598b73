package com.selrobex.android.features.feature_settings.ui.compose;

import an.f_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import cn.d_2;
import cn.e_2;

import com.selrobex.android.ui.NavigationTarget;

/**
 * Wraps the fragment context once and injects a single time per instance.
 */
public abstract class ComposeSettingFragmentBase extends com.selrobex.android.ui.fragments.AbstractComposeFragment {private ContextWrapper hiltContext;
  private boolean parentIsHilt;
  private boolean injected = false;
  ComposeSettingFragmentBase(NavigationTarget fragmentInfo) {
    super(fragmentInfo);
  }

  /**
   * Only the first call builds the wrapper and sets parentIsHilt, so a later host context is never
   * picked up.
   */
  private void ensureComponentContext() {
    if(this.hiltContext == null) {
      this.hiltContext = f_2.b(super.getContext(), this);
      this.parentIsHilt = wm.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach the base context is null, so null is returned unless parentIsHilt was set by
    // an earlier attach.
    if(super.getContext() == null && !this.parentIsHilt) {
      return null;
    }
    ensureComponentContext();
    return this.hiltContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Attaching again to a different activity fails this check, because the stored wrapper stays
    // bound to the first one.
    d_2.c(this.hiltContext == null || f_2.d(hiltContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
    return inflater.cloneInContext(f_2.c(inflater, this));
  }

  @Override
  protected void inject() {
    // onAttach can be reached through both overloads, and this flag keeps injection to one run.
    if (!injected) {
      injected = true;
      ((ComposeSettingFragment_GeneratedInjector) ((cn.c_2) e_2.a(this)).W0()).injectComposeSettingFragment((ComposeSettingFragment) e_2.a(this));
    }
  }
}
