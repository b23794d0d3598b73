/*
 * Finds the RecyclerView with id region_recycler_view in the given root view and stores it in
 * RegionFragment's regionRecyclerView field. unbind nulls that field and target, and a second call
 * throws IllegalStateException.
 */
package com.selrobex.android.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class RegionFragment_ViewBinding implements Unbinder {
  private RegionFragment target;

  public RegionFragment_ViewBinding(RegionFragment target, View source) {
    this.target = target;

    target.regionRecyclerView = Utils.findRequiredViewAsType(source, R.id.region_recycler_view, "field 'regionRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RegionFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.regionRecyclerView = null;
  }
}
