/*
 * Binds four views of the calendar history fragment into its fields without any listeners: a
 * RecyclerView, two plain views and a YearMonthSwitchView. unbind nulls them once and throws on a
 * repeated call.
 */
package com.selrobex.android.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;
import com.test.tudou.library.monthswitchpager.view.YearMonthSwitchView;

public class CalendarHistoryFragment_ViewBinding implements Unbinder {
  private CalendarHistoryFragment target;

  public CalendarHistoryFragment_ViewBinding(CalendarHistoryFragment target, View source) {
    this.target = target;

    // The RecyclerView is looked up under the item_holder id, not an id named after the field.
    target.calendarRecycleView = Utils.findRequiredViewAsType(source, R.id.item_holder, "field 'calendarRecycleView'", RecyclerView.class);
    target.bodyHolder = Utils.findRequiredView(source, R.id.body_holder, "field 'bodyHolder'");
    // The date navigation must be a YearMonthSwitchView from the month-switch library, or the type
    // check throws.
    target.newDateNavigation = Utils.findRequiredViewAsType(source, R.id.new_date_navigation, "field 'newDateNavigation'", YearMonthSwitchView.class);
    target.overlayView = Utils.findRequiredView(source, R.id.below_date_navigation_overlay_transparent_view, "field 'overlayView'");
  }

  @Override
  public void unbind() {
    CalendarHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarRecycleView = null;
    target.bodyHolder = null;
    target.newDateNavigation = null;
    target.overlayView = null;
  }
}
