/*
 * Wraps an inflated FrameLayout as a ViewBinding. inflate always inflates detached and then adds
 * the view to the parent itself when asked. bind only checks for null and casts the root.
 */
package com.selrobex.android.cores.core_others.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;

/**
 * Binds R.layout.app_language_selector, the app-language screen's container; the screen looks up
 * no view inside it.
 */
public final class AppLanguageSelectorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private AppLanguageSelectorBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppLanguageSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout's own root rather than the parent, so bind casts the
    // right view. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.app_language_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppLanguageSelectorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException if the layout's root is not a FrameLayout.
    return new AppLanguageSelectorBinding((FrameLayout) rootView);
  }
}
