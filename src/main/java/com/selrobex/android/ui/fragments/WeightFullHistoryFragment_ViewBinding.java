/*
 * Binds a WeightFullHistoryFragment's list and loading view from an inflated layout and clears
 * them again on unbind. The constructor must run before unbind, and unbind may be called only
 * once.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class WeightFullHistoryFragment_ViewBinding implements Unbinder {
  private WeightFullHistoryFragment target;

  public WeightFullHistoryFragment_ViewBinding(WeightFullHistoryFragment target, View source) {
    this.target = target;

    target.weightListRecyclerView = Utils.findRequiredViewAsType(source, R.id.date_navigation_weight_list, "field 'weightListRecyclerView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading, "field 'loadingView'");
  }

  @Override
  public void unbind() {
    WeightFullHistoryFragment target = this.target;
    // A second unbind call fails here, because this.target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weightListRecyclerView = null;
    target.loadingView = null;
  }
}
