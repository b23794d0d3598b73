/*
 * Binds the product name EditText of the custom-entry product fragment and clears it on unbind(),
 * which throws if called a second time.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class CustomEntryProductEditFragment_ViewBinding implements Unbinder {
  private CustomEntryProductEditFragment target;

  public CustomEntryProductEditFragment_ViewBinding(final CustomEntryProductEditFragment target, View view) {
    this.target = target;

    target.productNameInput = Utils.findRequiredViewAsType(view, R.id.custom_entry_adv_product_name_input, "field 'productNameInput'", EditText.class);
  }

  @Override
  public void unbind() {
    CustomEntryProductEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling target before clearing fields makes any later unbind() fail at the check above.
    this.target = null;

    target.productNameInput = null;
  }
}
