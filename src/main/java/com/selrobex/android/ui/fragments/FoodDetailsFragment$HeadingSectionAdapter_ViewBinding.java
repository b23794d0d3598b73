/*
 * Binds a heading-section adapter's row text and row image fields to views found by resource id in
 * the source view. unbind clears both fields and the target reference, so a second unbind finds no
 * target and throws IllegalStateException.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.c.c;

import com.selrobex.android.R;

public class FoodDetailsFragment$HeadingSectionAdapter_ViewBinding implements Unbinder {
  private FoodDetailsFragment.HeadingSectionAdapter target;

  public FoodDetailsFragment$HeadingSectionAdapter_ViewBinding(FoodDetailsFragment.HeadingSectionAdapter target, View source) {
    this.target = target;
    target.rowText = c.c(source, R.id.row_text, "field 'rowText'", TextView.class);
    target.rowImage = c.c(source, R.id.row_img, "field 'rowImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    FoodDetailsFragment.HeadingSectionAdapter target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // Cleared first, so any repeat call throws.
      this.target = null;
      target.rowText = null;
      target.rowImage = null;
    }
  }
}
