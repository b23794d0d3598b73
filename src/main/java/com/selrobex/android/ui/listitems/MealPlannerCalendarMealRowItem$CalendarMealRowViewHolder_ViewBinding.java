/*
 * Wires the meal-row view holder to its layout: the meal icon plus seven day text views, one per
 * column of the week. Each day view is fetched once, cast to TextView into the holder's field and
 * given its own click listener built from this binding and the holder. The same view is also kept
 * here so that unbind can detach its listener. unbind clears the holder's fields first and then
 * the listeners, and it throws if run a second time.
 */
package com.selrobex.android.ui.listitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public final class MealPlannerCalendarMealRowItem$CalendarMealRowViewHolder_ViewBinding implements Unbinder {
  private MealPlannerCalendarMealRowItem.CalendarMealRowViewHolder target;

  /**
   * Holds the same view as target.day1TextView. The binding keeps its own copy because unbind
   * nulls the holder's field before it detaches the listener. day2View to day7View follow the same
   * rule.
   */
  private View day1View;

  private View day2View;

  private View day3View;

  private View day4View;

  private View day5View;

  private View day6View;

  private View day7View;

  public MealPlannerCalendarMealRowItem$CalendarMealRowViewHolder_ViewBinding(
          final MealPlannerCalendarMealRowItem.CalendarMealRowViewHolder target, View source) {
    this.target = target;

    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.meal_type_icon, "field 'iconImageView'", ImageView.class);
    View view;
    // The description names both a field and a method because one view serves both.
    // findRequiredView fails if the id is absent, and castView fails if the view is not a
    // TextView.
    view = Utils.findRequiredView(source, R.id.week_day_1_meal_text, "field 'day1TextView' and method 'onDayClicked'");
    target.day1TextView = Utils.castView(view, R.id.week_day_1_meal_text, "field 'day1TextView'", TextView.class);
    day1View = view;
    view.setOnClickListener(new MealRowDay1ClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.week_day_2_meal_text, "field 'day2TextView' and method 'onDayClicked'");
    target.day2TextView = Utils.castView(view, R.id.week_day_2_meal_text, "field 'day2TextView'", TextView.class);
    day2View = view;
    view.setOnClickListener(new MealRowDay2ClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.week_day_3_meal_text, "field 'day3TextView' and method 'onDayClicked'");
    target.day3TextView = Utils.castView(view, R.id.week_day_3_meal_text, "field 'day3TextView'", TextView.class);
    day3View = view;
    view.setOnClickListener(new MealRowDay3ClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.week_day_4_meal_text, "field 'day4TextView' and method 'onDayClicked'");
    target.day4TextView = Utils.castView(view, R.id.week_day_4_meal_text, "field 'day4TextView'", TextView.class);
    day4View = view;
    view.setOnClickListener(new MealRowDay4ClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.week_day_5_meal_text, "field 'day5TextView' and method 'onDayClicked'");
    target.day5TextView = Utils.castView(view, R.id.week_day_5_meal_text, "field 'day5TextView'", TextView.class);
    day5View = view;
    view.setOnClickListener(new MealRowDay5ClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.week_day_6_meal_text, "field 'day6TextView' and method 'onDayClicked'");
    target.day6TextView = Utils.castView(view, R.id.week_day_6_meal_text, "field 'day6TextView'", TextView.class);
    day6View = view;
    view.setOnClickListener(new MealRowDay6ClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.week_day_7_meal_text, "field 'day7TextView' and method 'onDayClicked'");
    target.day7TextView = Utils.castView(view, R.id.week_day_7_meal_text, "field 'day7TextView'", TextView.class);
    day7View = view;
    view.setOnClickListener(new MealRowDay7ClickListener(this, target));
  }

  @Override
  public void unbind() {
    MealPlannerCalendarMealRowItem.CalendarMealRowViewHolder target = this.target;
    // Because this.target is nulled right after this check, any later call fails here instead of
    // touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImageView = null;
    target.day1TextView = null;
    target.day2TextView = null;
    target.day3TextView = null;
    target.day4TextView = null;
    target.day5TextView = null;
    target.day6TextView = null;
    target.day7TextView = null;

    // These calls go through this binding's own references, since target's day fields were already
    // set to null above.
    day1View.setOnClickListener(null);
    day1View = null;
    day2View.setOnClickListener(null);
    day2View = null;
    day3View.setOnClickListener(null);
    day3View = null;
    day4View.setOnClickListener(null);
    day4View = null;
    day5View.setOnClickListener(null);
    day5View = null;
    day6View.setOnClickListener(null);
    day6View = null;
    day7View.setOnClickListener(null);
    day7View = null;
  }
}
