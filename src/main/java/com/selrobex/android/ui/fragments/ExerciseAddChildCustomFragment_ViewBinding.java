/*
 * Connects an ExerciseAddChildCustomFragment to two views of its layout and detaches them again.
 * The constructor finds the loading view and the search-results holder by id in the given root
 * view. It stores them in the fragment's fields, and unbind nulls them.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class ExerciseAddChildCustomFragment_ViewBinding implements Unbinder {
  private ExerciseAddChildCustomFragment target;

  public ExerciseAddChildCustomFragment_ViewBinding(ExerciseAddChildCustomFragment target, View view) {
    this.target = target;

    target.loadingView = Utils.findRequiredView(view, R.id.loading, "field 'loadingView'");
    target.searchResultHolder = Utils.findRequiredView(view, R.id.diary_template_search_results_holder, "field 'searchResultHolder'");
  }

  @Override
  public void unbind() {
    ExerciseAddChildCustomFragment target = this.target;
    // The target is dropped just below, so a second unbind call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.loadingView = null;
    target.searchResultHolder = null;
  }
}
