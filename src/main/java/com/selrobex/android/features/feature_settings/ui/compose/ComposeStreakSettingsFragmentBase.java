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
 * Same context wrapping and single injection as the settings base, for the streak settings
 * fragment.
 */
public abstract class ComposeStreakSettingsFragmentBase extends com.selrobex.android.ui.fragments.AbstractComposeFragment2 {private ContextWrapper hiltContext;
  private boolean parentIsHilt;
  private boolean injected = false;
  ComposeStreakSettingsFragmentBase(NavigationTarget fragmentInfo) {
    super(fragmentInfo);
  }

  /**
   * The wrapper and parentIsHilt are fixed on the first call, and later host contexts are ignored.
   */
  private void ensureComponentContext() {
    if(this.hiltContext == null) {
      this.hiltContext = f_2.b(super.getContext(), this);
      this.parentIsHilt = wm.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null before attach unless an earlier attach set parentIsHilt, in which case the
    // stored wrapper is returned.
    if(super.getContext() == null && !this.parentIsHilt) {
      return null;
    }
    ensureComponentContext();
    return this.hiltContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A retained fragment re-attached to a new activity trips this check, since the wrapper still
    // points at the old one.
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
    // Set before injecting, so the second onAttach path skips it.
    if (!injected) {
      injected = true;
      ((ComposeStreakSettingsFragment_GeneratedInjector) ((cn.c_2) e_2.a(this)).W0()).injectComposeStreakSettingsFragment((ComposeStreakSettingsFragment) e_2.a(this));
    }
  }
}
