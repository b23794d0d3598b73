/*
 * Wires the advanced custom-entry fragment's save and cancel buttons: the constructor looks each
 * one up, stores the save button on the fragment and attaches debounced click listeners that call
 * its handlers, while unbind() removes them again.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class CustomEntryEditAdvancedFragment_ViewBinding implements Unbinder {
  private CustomEntryEditAdvancedFragment target;

  private View saveButtonView;

  private View cancelButtonView;

  public CustomEntryEditAdvancedFragment_ViewBinding(final CustomEntryEditAdvancedFragment target, View view) {
    this.target = target;

    View view2;
    // One lookup serves both the field and the click handler; Butter Knife puts the description
    // string into the error it throws if the id is absent.
    view2 = Utils.findRequiredView(view, R.id.custom_entry_advanced_ok, "field 'saveButton' and method 'saveButtonClicked'");
    target.saveButton = Utils.castView(view2, R.id.custom_entry_advanced_ok, "field 'saveButton'", Button.class);
    saveButtonView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveButtonClicked();
      }
    });
    // Cancel has no fragment field, so only the local reference is kept for later listener
    // removal.
    view2 = Utils.findRequiredView(view, R.id.custom_entry_advanced_cancel, "method 'cancelButtonClicked'");
    cancelButtonView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CustomEntryEditAdvancedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.saveButton = null;

    // Each anonymous listener captures the fragment, so removing it frees that reference.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
