/*
 * Binds a custom images fragment to its layout. The constructor looks up a grid, two count labels
 * and the previous and next buttons by id, and stores them in the fragment's fields. Button clicks
 * go through debouncing listeners to prevButtonClicked and nextButtonClicked. unbind undoes this
 * once by clearing the fields and removing both listeners; calling it again throws.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class CustomImagesFragment_ViewBinding implements Unbinder {
  private CustomImagesFragment target;

  private View prevButton;

  private View nextButton;

  public CustomImagesFragment_ViewBinding(final CustomImagesFragment target, View source) {
    this.target = target;

    target.grid = Utils.findRequiredViewAsType(source, R.id.custom_images_grid, "field 'grid'", GridView.class);
    target.pageCountsLabel = Utils.findRequiredViewAsType(source, R.id.custom_images_pagecounts_label, "field 'pageCountsLabel'", TextView.class);
    target.imageCountsLabel = Utils.findRequiredViewAsType(source, R.id.custom_images_imagecounts_label, "field 'imageCountsLabel'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.custom_images_button_prev, "field 'prev' and method 'prevButtonClicked'");
    // One lookup serves both the Button field and the click handler: the found view is cast for
    // the field and also kept in prevButton. The cast fails if the view is not a Button.
    target.prev = Utils.castView(view, R.id.custom_images_button_prev, "field 'prev'", Button.class);
    prevButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.prevButtonClicked();
      }
    });
    // Reusing the local variable is harmless because prevButton already holds the first button.
    view = Utils.findRequiredView(source, R.id.custom_images_button_next, "field 'next' and method 'nextButtonClicked'");
    target.next = Utils.castView(view, R.id.custom_images_button_next, "field 'next'", Button.class);
    nextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CustomImagesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grid = null;
    target.pageCountsLabel = null;
    target.imageCountsLabel = null;
    target.prev = null;
    target.next = null;

    prevButton.setOnClickListener(null);
    prevButton = null;
    nextButton.setOnClickListener(null);
    nextButton = null;
  }
}
