/*
 * Binds the food image gallery's month switcher, body and empty-state holders, image RecyclerView
 * and a transparent overlay view, then nulls them all on unbind(); no listeners are attached.
 */
package com.selrobex.android.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;
import com.test.tudou.library.monthswitchpager.view.YearMonthSwitchView;

public class FoodImageGalleryFragment_ViewBinding implements Unbinder {
  private FoodImageGalleryFragment target;

  public FoodImageGalleryFragment_ViewBinding(FoodImageGalleryFragment target, View source) {
    this.target = target;

    // Typed lookups throw if the view at that id is not the expected class.
    target.newDateNavigation = Utils.findRequiredViewAsType(source, R.id.new_date_navigation, "field 'newDateNavigation'", YearMonthSwitchView.class);
    // The holders and overlay are kept as plain Views, so only their presence is checked.
    target.bodyHolder = Utils.findRequiredView(source, R.id.body_holder, "field 'bodyHolder'");
    target.emptyHolder = Utils.findRequiredView(source, R.id.gallery_empty_holder, "field 'emptyHolder'");
    target.imagesRecycleView = Utils.findRequiredViewAsType(source, R.id.gallery_content, "field 'imagesRecycleView'", RecyclerView.class);
    target.overlayView = Utils.findRequiredView(source, R.id.below_date_navigation_overlay_transparent_view, "field 'overlayView'");
  }

  @Override
  public void unbind() {
    FoodImageGalleryFragment target = this.target;
    // Calling unbind() twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.newDateNavigation = null;
    target.bodyHolder = null;
    target.emptyHolder = null;
    target.imagesRecycleView = null;
    target.overlayView = null;
  }
}
