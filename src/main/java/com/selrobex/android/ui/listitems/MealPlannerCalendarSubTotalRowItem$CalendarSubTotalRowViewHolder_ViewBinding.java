/*
 * Looks up the seven day subtotal text views of the subtotal row in the inflated layout and stores
 * each in the matching field of the view holder. No click listeners are attached, so unbind only
 * clears those fields. The constructor must run first, and unbind may run once; a second call
 * throws because the target reference has already been cleared.
 */
package com.selrobex.android.ui.listitems;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public final class MealPlannerCalendarSubTotalRowItem$CalendarSubTotalRowViewHolder_ViewBinding implements Unbinder {
  private MealPlannerCalendarSubTotalRowItem.CalendarSubTotalRowViewHolder target;

  public MealPlannerCalendarSubTotalRowItem$CalendarSubTotalRowViewHolder_ViewBinding(
      MealPlannerCalendarSubTotalRowItem.CalendarSubTotalRowViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView, and the quoted text
    // names the field in that error.
    target.day1SubTotalTextView = Utils.findRequiredViewAsType(source, R.id.week_day_1_sub_total_text, "field 'day1SubTotalTextView'", TextView.class);
    target.day2SubTotalTextView = Utils.findRequiredViewAsType(source, R.id.week_day_2_sub_total_text, "field 'day2SubTotalTextView'", TextView.class);
    target.day3SubTotalTextView = Utils.findRequiredViewAsType(source, R.id.week_day_3_sub_total_text, "field 'day3SubTotalTextView'", TextView.class);
    target.day4SubTotalTextView = Utils.findRequiredViewAsType(source, R.id.week_day_4_sub_total_text, "field 'day4SubTotalTextView'", TextView.class);
    target.day5SubTotalTextView = Utils.findRequiredViewAsType(source, R.id.week_day_5_sub_total_text, "field 'day5SubTotalTextView'", TextView.class);
    target.day6SubTotalTextView = Utils.findRequiredViewAsType(source, R.id.week_day_6_sub_total_text, "field 'day6SubTotalTextView'", TextView.class);
    target.day7SubTotalTextView = Utils.findRequiredViewAsType(source, R.id.week_day_7_sub_total_text, "field 'day7SubTotalTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MealPlannerCalendarSubTotalRowItem.CalendarSubTotalRowViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.day1SubTotalTextView = null;
    target.day2SubTotalTextView = null;
    target.day3SubTotalTextView = null;
    target.day4SubTotalTextView = null;
    target.day5SubTotalTextView = null;
    target.day6SubTotalTextView = null;
    target.day7SubTotalTextView = null;
  }
}
