/*
 * Wraps an inflated view and its required animatedContainer child as a ViewBinding. inflate
 * inflates detached, optionally adds the root to the parent, then calls bind. bind looks the child
 * up by id and throws at once if it is absent.
 */
package com.selrobex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;

/**
 * Binds R.layout.food_image_capture_display, the screen that shows a captured food photo: the
 * container whose animation plays while the photo is processed.
 */
public final class FoodImageCaptureDisplayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View animatedContainer;

  private FoodImageCaptureDisplayBinding(@NonNull View rootView, @NonNull View animatedContainer) {
    this.rootView = rootView;
    this.animatedContainer = animatedContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FoodImageCaptureDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout's own root rather than the parent, so bind searches
    // the right tree. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.food_image_capture_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FoodImageCaptureDisplayBinding bind(@NonNull View rootView) {
    View animatedContainer = rootView.findViewById(R.id.animatedContainer);
    if (animatedContainer == null) {
      // getResourceName gives the full package:type/entry name, so the exception says which view
      // the layout lacks.
      String missingId = rootView.getResources().getResourceName(R.id.animatedContainer);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new FoodImageCaptureDisplayBinding(rootView, animatedContainer);
  }
}
