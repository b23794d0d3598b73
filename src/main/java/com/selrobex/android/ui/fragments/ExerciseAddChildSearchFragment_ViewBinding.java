/*
 * Connects an ExerciseAddChildSearchFragment to its search box. The constructor finds the view
 * with id search_edit_box in the given root as a ClearableEditText and stores it in searchView.
 * unbind clears that field and the target, so it succeeds only once.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.ClearableEditText;
import com.selrobex.android.R;

public class ExerciseAddChildSearchFragment_ViewBinding implements Unbinder {
  private ExerciseAddChildSearchFragment target;

  public ExerciseAddChildSearchFragment_ViewBinding(ExerciseAddChildSearchFragment target, View view) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(view, R.id.search_edit_box, "field 'searchView'", ClearableEditText.class);
  }

  @Override
  public void unbind() {
    ExerciseAddChildSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.searchView = null;
  }
}
