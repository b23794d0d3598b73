/*
 * Binds the nutrition-facts fragment's two layout holders and its "more" view, and sends debounced
 * clicks on that view to entryMoreClicked() until unbind() clears everything.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class CustomEntryNutritionFactsEditFragment_ViewBinding implements Unbinder {
  private CustomEntryNutritionFactsEditFragment target;
  /**
   * Kept apart from target.viewMore so unbind() can still remove the listener after the fragment
   * field is nulled.
   */
  private View viewMoreView;
  public CustomEntryNutritionFactsEditFragment_ViewBinding(final CustomEntryNutritionFactsEditFragment target, View view) {
    this.target = target;
    target.fieldsHolder = Utils.findRequiredViewAsType(view, R.id.custom_entry_holder, "field 'fieldsHolder'", LinearLayout.class);
    target.hiddenHolder = Utils.findRequiredViewAsType(view, R.id.custom_entry_hidden_holder, "field 'hiddenHolder'", LinearLayout.class);
    // Stored as a plain View, so no type is checked, but a missing id still throws.
    View toRet = Utils.findRequiredView(view, R.id.custom_entry_more, "field 'viewMore' and method 'entryMoreClicked'");
    target.viewMore = toRet;
    viewMoreView = toRet;
    toRet.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entryMoreClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CustomEntryNutritionFactsEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.fieldsHolder = null;
    target.hiddenHolder = null;
    target.viewMore = null;

    // Dropping the listener breaks the path from the view back to the fragment captured by the
    // anonymous class.
    viewMoreView.setOnClickListener(null);
    viewMoreView = null;
  }
}
