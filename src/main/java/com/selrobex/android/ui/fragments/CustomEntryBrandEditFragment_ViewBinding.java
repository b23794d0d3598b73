/*
 * Binds the brand edit fragment's autocomplete input to its view and releases it again; the
 * constructor must run once the layout exists, and unbind() may be called only once.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class CustomEntryBrandEditFragment_ViewBinding implements Unbinder {
  private CustomEntryBrandEditFragment target;

  public CustomEntryBrandEditFragment_ViewBinding(CustomEntryBrandEditFragment target, View view) {
    this.target = target;

    target.autoCompleteInput = Utils.findRequiredViewAsType(view, R.id.custom_entry_adv_brand_input_field, "field 'autoCompleteInput'", AutoCompleteTextView.class);
  }

  @Override
  public void unbind() {
    CustomEntryBrandEditFragment target = this.target;
    // A second unbind() fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.autoCompleteInput = null;
  }
}
